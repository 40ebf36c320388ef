/*
 * Heading that shows one service's version, built from a UiBinder template; the first record
 * passed in is kept, and each later one is handed to that record's CopyFrom.
 */
package com.zalvidor.adc.cmb.service.web.client.home;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.HeadingElement;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.zalvidor.adc.cmb.service.web.shared.SharedServiceInfo;

public class BasicInfo extends Composite {
    interface BasicInfoUiBinder extends UiBinder<HorizontalPanel, BasicInfo> {}

    private SharedServiceInfo serviceInfo;

    @UiField public HeadingElement versionInfo;

    private static BasicInfoUiBinder ourUiBinder = GWT.create(BasicInfoUiBinder.class);

    public BasicInfo() {
        initWidget(ourUiBinder.createAndBindUi(this));
    }

	/**
	 * Keeping one object matters because Home hands the same record to VersionsInfo as well. The
	 * heading text is rewritten on every call, including the first.
	 */
	public void UpdateServiceInfo(SharedServiceInfo serviceInfo) {
		if (this.serviceInfo != null)
            this.serviceInfo.CopyFrom(serviceInfo);
		else
            this.serviceInfo = serviceInfo;

        versionInfo.setInnerText(this.serviceInfo.serviceVersion);
	}
}
