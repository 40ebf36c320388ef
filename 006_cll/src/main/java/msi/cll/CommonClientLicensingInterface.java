package msi.cll;

import java.util.LinkedList;

/**
 * The class CommonClientLicensingInterface provides a JAVA interface to the
 * native methods in JNI.
 *
 */
public class CommonClientLicensingInterface
{
    /**
     * Batch size that the one-argument getEntitlementDetails passes to the native call.
     */
    private static final int GET_ENTITLEMENT_DETAILS_BATCH_SIZE = 2000;
    /**
     * Batch size that the two-argument getDevicesQuery passes to the native call, together with
     * JNILocalRefCount.
     */
    private static final int GET_DEVICES_QUERY_BATCH_SIZE       = 500;

    /**
     * Copied from ConfigInfo in the constructor. It is read only by getDevicesQuery(String,
     * String), which hands it to the native side as jniRefCount.
     */
    private int JNILocalRefCount;
    private GetEntitlementResponse entitlementResponse = new GetEntitlementResponse();
    private DeviceResponse deviceResponse = new DeviceResponse();
    private DeviceInfo deviceInfo = new DeviceInfo();
    private AcquireLicenseResponse acquireLicenseResponse = new AcquireLicenseResponse();
    private StatusResponse statusResponse = new StatusResponse();
    private QueryFeatureResponse queryFeatureResponse = new QueryFeatureResponse();

    private LinkedList<Entry> deviceIdList = new LinkedList<Entry>();
    /**
     * updateDevCapResponse replaces this object's array with a newly allocated one on each call.
     * An array read out earlier is therefore not changed by a later update.
     */
    private DeviceCapabilityResponse deviceCapabilityResponse = new DeviceCapabilityResponse();

    /**
     * A load failure is caught and printed, so the class still initializes. The native methods
     * then throw UnsatisfiedLinkError when first called, and that includes Initialize in the
     * constructor, so construction itself fails.
     */
    static
    {
        //
        // Load the native shared library
        //
        try
        {
            System.loadLibrary("JNICommonClientLicensingInterface");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.out.println("Couldn't load JNICommonClientLicensingInterface");
            System.out.println(e.getMessage());
        }
        System.out.println("***************loaded JNICommonClientLicensingInterface");
    }

    /**
     * reference to the native peer object
     */
    private long ccli_ref;

    /**
     * A null cfgInfo throws NullPointerException here, before the native peer is created. The ref
     * count is stored before Initialize is entered.
     */
    public CommonClientLicensingInterface(ConfigInfo cfgInfo, DeviceInfo devInfo)
    {
        JNILocalRefCount = cfgInfo.JNILocalRefCount;
        Initialize( cfgInfo, devInfo );
	}

    //
    // this method is called by the native code
    //

    /**
     * Stores a copy of the binary capability response.
     *
     * @param binResponse    the response bytes
     * @param binResponseSize the number of bytes to copy
     */
    private void updateDevCapResponse(byte[] binResponse, int binResponseSize)
    {
        // binResponseSize must lie between 0 and binResponse.length. A negative value throws
        // NegativeArraySizeException on the allocation. A larger value, or a null binResponse,
        // makes arraycopy throw. Only that many leading bytes are kept: a 4096-byte buffer with
        // size 1200 yields a 1200-byte array.
        deviceCapabilityResponse.binaryResponseSize = binResponseSize;
        deviceCapabilityResponse.binaryResponse = new byte[binResponseSize];
        // Because the bytes are copied instead of keeping binResponse, the caller may reuse its
        // buffer afterwards without changing the stored response.
        System.arraycopy(binResponse,0,deviceCapabilityResponse.binaryResponse,
                0,binResponseSize);
    }

    /**
     * Initializes the native peer.
     *
     * @param cfgInfo a {@link msi.cll.ConfigInfo} object.
     * @param devInfo a {@link msi.cll.DeviceInfo} object.
     */
    private native void Initialize( ConfigInfo cfgInfo, DeviceInfo devInfo );

    /**
     * Releases the native peer.
     */
    public final native void Dispose();

    /**
     * getEntitlementDetails
     *
     * @param entId      a {@link java.lang.String} object.
     * @param entDetBatchSize an int
     * @return a {@link msi.cll.GetEntitlementResponse} object.
     */
    public final native GetEntitlementResponse
    getEntitlementDetails( String entId, int entDetBatchSize );

    /**
     * activateDevice
     *
     * @param activateDevice a {@link msi.cll.DeviceRequest} object.
     * @param modeOption     an int
     * @return a {@link msi.cll.DeviceResponse} object.
     */
    public final native DeviceResponse activateDevice (
    		DeviceRequest activateDevice, int modeOption);

    /**
     * deactivateDevice
     *
     * @param devInfo a {@link msi.cll.DeviceInfo} object.
     * @return a boolean.
     */
    public final native boolean deactivateDevice( DeviceInfo devInfo );

    /**
     * refreshDevice
     *
     * @param devWorkflow a {@link msi.cll.DeviceRequest} object.
     * @return a {@link msi.cll.DeviceResponse} object.
     */
    public final native DeviceResponse refreshDevice( DeviceRequest devWorkflow );

    /**
     * acquireLicense
     *
     * @param featureInfoCount a {@link msi.cll.FeatureInfoCount} object.
     * @return a {@link msi.cll.AcquireLicenseResponse} object.
     */
    public final native AcquireLicenseResponse
    acquireLicense( FeatureInfoCount featureInfoCount );

    /**
     * releaseLicense
     *
     * @param response a {@link msi.cll.AcquireLicenseResponse} object.
     * @return a {@link msi.cll.StatusResponse} object.
     */
    public final native StatusResponse
    releaseLicense( AcquireLicenseResponse response );

    /**
     * queryFeatures
     *
     * @param featureInfo a {@link msi.cll.FeatureInfo} object.
     * @return a {@link msi.cll.QueryFeatureResponse} object.
     */
    public final native QueryFeatureResponse
    queryFeatures ( FeatureInfo featureInfo );

    /**
     * queryFeaturesFromFNEServer
     *
     * @param featureInfo a {@link msi.cll.FeatureInfo} object.
     * @param useCache a boolean.
     * @return a {@link msi.cll.QueryFeatureResponse} object.
     */
    public final native QueryFeatureResponse
    queryFeaturesFromFNEServer ( FeatureInfo featureInfo, boolean useCache );

    /**
     * processOfflineResponse
     *
     * @param filename a {@link java.lang.String} object.
     * @return a {@link msi.cll.DeviceResponse} object.
     */
    public final native DeviceResponse processOfflineResponse(String filename);

    /**
     * sendUsageInfo
     *
     * @param devWorkflow a {@link msi.cll.DeviceRequest} object.
     * @return a {@link msi.cll.StatusResponse} object.
     */
    public final native StatusResponse sendUsageInfo(DeviceRequest devWorkflow);

    /**
     * getDeviceInfo
     *
     * @return a {@link msi.cll.DeviceInfo} object.
     */
    public final native DeviceInfo getDeviceInfo();

    /**
     * Returns the last error code.
     *
     * @return a int.
     */
    public final native int Error();
    /**
     * Returns the last extended Flx error code.
     *
     * @return a int.
     */
    public final native int ExtendedFlxError();
    /**
     * Returns the last extended Cll error code.
     *
     * @return a int.
     */
    public final native int ExtendedCllError();

    /**
     * <p>sendRequestToFNOServer.</p>
     *
     * @param devWorkflow a {@link msi.cll.DeviceRequest} object.
     * @return a {@link msi.cll.DeviceCapabilityResponse} object.
     */
	public final native DeviceCapabilityResponse sendRequestToFNOServer(DeviceRequest devWorkflow);
    /**
     * <p>sendRefreshRequestToFNOServer.</p>
     *
     * @param devWorkflow a {@link msi.cll.DeviceRequest} object.
     * @return a {@link msi.cll.DeviceCapabilityResponse} object.
     */
	public final native DeviceCapabilityResponse sendRefreshRequestToFNOServer(DeviceRequest devWorkflow);
    /**
     * <p>queryFeaturesFromResponse.</p>
     *
     * @param deviceCapabilityResponse a {@link msi.cll.DeviceCapabilityResponse} object.
     * @param featureInfo a {@link msi.cll.FeatureInfo} object.
     * @return a {@link msi.cll.QueryFeatureResponse} object.
     */
	public final native QueryFeatureResponse queryFeaturesFromResponse(
			DeviceCapabilityResponse deviceCapabilityResponse,
			FeatureInfo featureInfo);

	/**
	 * <p>getDevicesQuery.</p>
	 *
	 * @param entitlementId a {@link java.lang.String} object.
	 * @param deviceIdentity a {@link java.lang.String} object.
	 * @param batchSize an int
	 * @param jniRefCount an int
	 * @return a {@link java.util.LinkedList} object.
	 */
	public final native LinkedList<Entry> getDevicesQuery(String entitlementId, String deviceIdentity, int batchSize,  int jniRefCount);
	/**
	 * <p>queryFeaturesFromFile.</p>
	 *
	 * @param responseFile a {@link java.lang.String} object.
	 * @param featureInfo a {@link msi.cll.FeatureInfo} object.
	 * @param addToMasterFileCache a boolean.
	 * @return a {@link msi.cll.QueryFeatureResponse} object.
	 */
	public final native QueryFeatureResponse queryFeaturesFromFile(String responseFile,
			FeatureInfo featureInfo, boolean addToMasterFileCache);

	/**
	 * <p>uploadOfflineResponseToFNEServer.</p>
	 *
	 * @param offlineResponseFile a {@link java.lang.String} object.
	 * @return a boolean.
	 */
	public final native boolean uploadOfflineResponseToFNEServer(String offlineResponseFile);

	/**
	 * <p>getVersion.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public final native String getVersion();

    /** {@inheritDoc} */
    @Override
    protected void finalize()
    {
        // release the native peer
        Dispose();
    }

	/**
	 * <p>queryFeaturesFromFile.</p>
	 *
	 * @param responseFile a {@link java.lang.String} object.
	 * @param featureInfo a {@link msi.cll.FeatureInfo} object.
	 * @return a {@link msi.cll.QueryFeatureResponse} object.
	 */
	public QueryFeatureResponse queryFeaturesFromFile(String responseFile,
			FeatureInfo featureInfo) {
		// addToMasterFileCache defaults to false here. Use the three-argument form to set it.
		return queryFeaturesFromFile(responseFile, featureInfo, false);
	}

	/**
	 * <p>queryFeaturesFromFNEServer.</p>
	 *
	 * @param featureInfo a {@link msi.cll.FeatureInfo} object.
	 * @return a {@link msi.cll.QueryFeatureResponse} object.
	 */
	public QueryFeatureResponse queryFeaturesFromFNEServer(
			FeatureInfo featureInfo) {
		// useCache defaults to true here. Use the two-argument form to pass false.
		return queryFeaturesFromFNEServer(featureInfo, true);
	}

	/**
	 * <p>getEntitlementDetails.</p>
	 *
	 * @param entId a {@link java.lang.String} object.
	 * @return a {@link msi.cll.GetEntitlementResponse} object.
	 */
	public GetEntitlementResponse getEntitlementDetails(String entId) {
		// Uses the fixed entitlement batch size of 2000.
		return getEntitlementDetails(entId, GET_ENTITLEMENT_DETAILS_BATCH_SIZE);
	}

	/**
	 * <p>getDevicesQuery.</p>
	 *
	 * @param entitlementId a {@link java.lang.String} object.
	 * @param deviceIdentity a {@link java.lang.String} object.
	 * @return a {@link java.util.LinkedList} object.
	 */
	public LinkedList<Entry> getDevicesQuery(
			String entitlementId, String deviceIdentity) {
		// Uses a batch size of 500 and the ref count copied from ConfigInfo at construction. The
		// int was copied, so later changes to that ConfigInfo object have no effect here.
		return getDevicesQuery(entitlementId, deviceIdentity, GET_DEVICES_QUERY_BATCH_SIZE, JNILocalRefCount);
	}
}
