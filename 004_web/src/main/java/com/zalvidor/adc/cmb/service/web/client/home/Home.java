/*
 * Home page entry point: a "details" query parameter decides whether the services table or the
 * single version heading is attached, and the connect and refresh results from the base client
 * feed both. Connect fixes this page's own service id. Each refresh passes every reported service
 * to the table, updates the heading only for that id, then prunes and redraws the table.
 */
package com.zalvidor.adc.cmb.service.web.client.home;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebClient;
import com.zalvidor.adc.cmb.service.web.client.common.BaseWebServiceAsync;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingService;
import com.zalvidor.adc.cmb.service.web.client.common.GreetingServiceAsync;
import com.zalvidor.adc.cmb.service.web.shared.BaseClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.BaseConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.ClientRefreshResults;
import com.zalvidor.adc.cmb.service.web.shared.ConnectResults;
import com.zalvidor.adc.cmb.service.web.shared.SharedServiceInfo;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class Home extends BaseWebClient {
	final VersionsInfo versionsInfo = new VersionsInfo();
	final BasicInfo basicInfo = new BasicInfo();

	private LicenseReceiptInfo licenseReceiptInfo = null;
	private String serviceId;

	private final GreetingServiceAsync greetingService;

	public Home() {
		super(GWT.<BaseWebServiceAsync>create(GreetingService.class));
		this.greetingService = (GreetingServiceAsync) webService;
	}

	/**
	 * This is the entry point method.
	 */
	@Override 
	public void onModuleLoad() {  
		// Any value of the parameter, even an empty one, selects the table. Both widgets are still
		// updated by the callbacks below; only the attached one is visible.
		if (Window.Location.getParameter("details") != null) {
			RootPanel.get("maincontent").add(versionsInfo);
		}
		else {
			RootPanel.get("maincontent").add(basicInfo);
		}

		super.onModuleLoad();
	}

	@Override
	protected void OnRefresh(BaseClientRefreshResults baseResult) {
		ClientRefreshResults result = (ClientRefreshResults) baseResult;

        result.services.forEach(serviceInfo -> {
            versionsInfo.UpdateServiceInfo(serviceInfo);
            if (serviceId.equals(serviceInfo.serviceId))
                basicInfo.UpdateServiceInfo(serviceInfo);
        });

        UpdateLicenseReceiptInfo(result.licenseReceiptExists);
        versionsInfo.Render();
	}

	@Override
	protected void OnConnect(BaseConnectResults baseResult) {
		super.OnConnect(baseResult);
		ConnectResults result = (ConnectResults) baseResult;


		versionsInfo.UpdateServiceInfo(result.serviceInfo);
		basicInfo.UpdateServiceInfo(result.serviceInfo);
		// OnRefresh matches each refreshed service against this id to decide which one drives the
		// heading.
		this.serviceId = result.serviceInfo.serviceId;
		
		UpdateLicenseReceiptInfo(result.licenseReceiptExists);
	}

	/**
	 * Keeps at most one receipt panel: it is created and attached on the first true value and
	 * removed on a false one. Repeating the same value changes nothing.
	 */
	private void UpdateLicenseReceiptInfo(boolean licenseReceiptExists) {
		if (licenseReceiptExists && licenseReceiptInfo == null) {
			licenseReceiptInfo = new LicenseReceiptInfo();
			RootPanel.get("maincontent").add(licenseReceiptInfo);
		}
		else if (!licenseReceiptExists && licenseReceiptInfo != null) {
			RootPanel.get("maincontent").remove(licenseReceiptInfo);
			licenseReceiptInfo = null;
		}
	}
}
