package com.zalvidor.adc.cmb.service.xrt.client.security;

/**
 * Interface for the object that provides access to client-specific authorization information.
 */
public interface ClientAuthorizationProvider {
	
	/**
	 * Checks whether the client is permitted to perform authentication via Xrt.
	 * @return True if client is permitted to perform Xrt authentication, false if not.
	 */
	public Boolean IsAuthenticationPermitted();

	/**
	 * Checks whether the client is permitted to do background and foreground registrations
	 * for talk path messages.
	 * @return True if client is permitted background and foreground registrations, false if not.
	 */
	public Boolean IsTalkPathRegistrationPermitted();

	/**
	 * Checks whether the client is permitted to send group call messages via Xrt.
	 * @return True if client is permitted to send group call messages via Xrt, otherwise false.
	 */
	public Boolean IsGroupCallPermitted();

	/**
	 * Checks whether the client is permitted to send private call messages via Xrt.
	 * @return True if client is permitted to send private call messages via Xrt, otherwise false.
	 */
	public Boolean IsPrivateCallPermitted();

	/**
	 * Checks whether the client is permitted to send call alert messages via Xrt.
	 * @return True if client is permitted to call alert messages via Xrt, otherwise false.
	 */
	public Boolean IsCallAlertPermitted();

	/**
	 * Checks whether the client is permitted to invoke Stored Airtime Operations via Xrt.
	 * @return True if client is permitted to invoke Stored Airtime Operations via Xrt, otherwise false.
	 */
	public Boolean IsStoredAirtimeOperationsPermitted();

	/**
	 * Checks whether the client is permitted to stream airtime audio via Xrt.
	 * @return True if client is permitted to streaming airtime audio via Xrt, otherwise false.
	 */
	public Boolean IsAirtimeStreamingPermitted();

	/**
	 * Checks whether the client is permitted to use full Xrt API.
	 * @return True if client is permitted to use full Xrt API, otherwise false.
	 */
	public Boolean IsFullApiPermitted();

	/**
	 * Checks whether the client is permitted to initiate remote monitoring via Xrt.
	 * @return True if client is permitted to remote monitoring via Xrt, otherwise false.
	 */
	public Boolean IsRemoteMonitorInitiationPermitted();

	/**
	 * Checks whether the client is permitted to initiate Multi-group call via Xrt.
	 * @return True if client is permitted to initiate Multi-group call via Xrt.
	 */
	public Boolean IsMultiGroupCallPermitted();

	/**
	 * Checks whether the client is permitted to initiate Emergency Call via Xrt.
	 * @return True if client is permitted to initiate Emergency Call via Xrt, otherwise false.
	 */
	public Boolean IsEmergencyCallInitiationPermitted();

	/**
	 * Checks whether the client is permitted to initiate Network-wide All Call via Xrt.
	 * @return True if client is permitted to initiate Network-wide All Call via Xrt, otherwise false.
	 */
	public Boolean IsNetworkAllCallInitiationPermitted();

	/**
	 * Checks whether the client is permitted to initiate Radio Check via Xrt.
	 * @return True if client is permitted to initiate Radio Check via Xrt, otherwise false.
	 */
	public Boolean IsRadioCheckInitiationPermitted();

	/**
	 * Checks whether the client is permitted to initiate Radio Disable or Enable via Xrt.
	 * @return True if client is permitted to initiate Radio Disable or Enable via Xrt, otherwise false.
	 */
	public Boolean IsRadioEnableDisableInitiationPermitted();

	/**
	 * Checks whether the client is permitted to send and receive text messages via Xrt.
	 * @return True if client is permitted to send and receive text messages via Xrt, otherwise false.
	 */
	public Boolean IsTextMessagingPermitted();

	/**
	 * Checks whether the client is permitted to do background and foreground registrations
	 * for data path messages.
	 * @return True if client is permitted background and foreground registrations, false if not.
	 */
	public Boolean IsDataPathRegistrationPermitted();

	/**
	 * Checks whether the client is permitted to securely configure COMM via an Xrt.
	 * @return True if the client is permitted to configure COMM via Xrt.
	 */
	public Boolean IsConfigApiPermitted();
}
