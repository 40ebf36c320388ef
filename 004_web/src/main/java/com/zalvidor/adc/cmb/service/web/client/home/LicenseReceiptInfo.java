/*
 * Panel from a UiBinder template holding one link whose target comes from SharedDownloadUtils for
 * the "receipt" key. Home creates it only while a license receipt is reported, and nothing sets
 * the link again afterwards.
 */
package com.zalvidor.adc.cmb.service.web.client.home;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.zalvidor.adc.cmb.service.web.shared.SharedDownloadUtils;

public class LicenseReceiptInfo extends Composite {
    @UiField Anchor downloadLink;

    interface LicenseReceiptInfoUiBinder extends UiBinder<HorizontalPanel, LicenseReceiptInfo> {}

    private static LicenseReceiptInfoUiBinder ourUiBinder = GWT.create(LicenseReceiptInfoUiBinder.class);

    public LicenseReceiptInfo() {
        initWidget(ourUiBinder.createAndBindUi(this));
        downloadLink.setHref(SharedDownloadUtils.GetUrl("receipt"));
    }

}
