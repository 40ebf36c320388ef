package com.zalvidor.adc.utils.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A configuration kept in an XML file. The object is an element (at the top, the document's root
 * element); its properties are its attributes and the text of its child elements, and its child
 * objects are its child elements. For example, in
 * {@code <Cmb><Enabled>TRUE</Enabled><Mode value="TRUE"/></Cmb>} the root object has the property
 * Enabled and the object Mode, whose property value is TRUE.
 */
public class XmlConfiguration implements ITreeConfiguration {
    private static final String NEW_ROOT_NAME = "Configuration";

    private final Document document;
    private final Element element;
    /**
     * The file that every change is written to, or null when the configuration is read-only.
     */
    private final File file;

    private XmlConfiguration(Document document, Element element, File file) {
        this.document = document;
        this.element = element;
        this.file = file;
    }

    /**
     * Opens the file for reading and writing: every change is saved to it at once. A missing file
     * is created with an empty root object.
     */
    public static XmlConfiguration Create(File file) throws IOException, SAXException, ParserConfigurationException {
        XmlConfiguration output = Load(file, file);
        if(!file.exists()) {
            output.Save();
        }
        return output;
    }

    /**
     * Opens the file for reading only: changes, GetOrCreateObject's new objects among them, stay
     * in memory and the file is never written.
     */
    public static XmlConfiguration CreateReadOnly(File file) throws IOException, SAXException, ParserConfigurationException {
        return Load(file, null);
    }

    private static XmlConfiguration Load(File file, File saveTo) throws IOException, SAXException, ParserConfigurationException {
        Document document;
        if(file.exists() && file.length() > 0) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        else {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(document.createElement(NEW_ROOT_NAME));
        }
        return new XmlConfiguration(document, document.getDocumentElement(), saveTo);
    }

    private void Save() throws IOException {
        if(file == null) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if(parent != null) {
            parent.mkdirs();
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        }
        catch(TransformerException e) {
            throw new IOException("Failed to write " + file, e);
        }
    }

    private void SaveOrThrow() {
        try {
            Save();
        }
        catch(IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Element> Children(String name) {
        List<Element> output = new ArrayList<>();
        for(Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if(node instanceof Element && name.equals(node.getNodeName())) {
                output.add((Element) node);
            }
        }
        return output;
    }

    @Override
    public String GetProperty(String key) {
        if(element.hasAttribute(key)) {
            return element.getAttribute(key);
        }
        List<Element> children = Children(key);
        return children.isEmpty() ? null : children.get(0).getTextContent().trim();
    }

    @Override
    public void SetProperty(String key, String value) {
        List<Element> children = Children(key);
        if(value == null) {
            element.removeAttribute(key);
            children.forEach(element::removeChild);
        }
        else if(element.hasAttribute(key)) {
            element.setAttribute(key, value);
        }
        else {
            Element child = children.isEmpty() ? (Element) element.appendChild(document.createElement(key)) : children.get(0);
            child.setTextContent(value);
        }
        SaveOrThrow();
    }

    @Override
    public boolean HasProperty(String key) {
        return element.hasAttribute(key) || !Children(key).isEmpty();
    }

    @Override
    public ITreeConfiguration GetObject(String objectName) {
        List<ITreeConfiguration> objects = GetObjects(objectName);
        return objects.isEmpty() ? null : objects.get(0);
    }

    @Override
    public List<ITreeConfiguration> GetObjects(String objectName) {
        List<ITreeConfiguration> output = new ArrayList<>();
        for(Element child : Children(objectName)) {
            output.add(new XmlConfiguration(document, child, file));
        }
        return output;
    }

    @Override
    public ITreeConfiguration GetOrCreateObject(String name) {
        ITreeConfiguration output = GetObject(name);
        if(output == null) {
            output = new XmlConfiguration(document, (Element) element.appendChild(document.createElement(name)), file);
            SaveOrThrow();
        }
        return output;
    }

    @Override
    public boolean IsObject(String key) {
        return !Children(key).isEmpty();
    }
}
