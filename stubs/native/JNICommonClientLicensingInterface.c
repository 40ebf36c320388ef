/*
 * Stand-in for the outside licence library JNICommonClientLicensingInterface, which this machine
 * lacks. It is NOT that library: it is a licence client whose server always refuses. It never
 * grants a feature, whatever licence file, setting, date or device it is given, and it talks to
 * no server and opens no socket.
 *
 * It implements only the natives of msi.cll.CommonClientLicensingInterface that CmbCfs calls,
 * and reports each refusal through Error(), ExtendedFlxError() and ExtendedCllError() as the
 * real library does, with the codes of msi.cll.CllCode, CllExtCode and CllFlxCode that
 * CllErrorDecoder turns into text:
 *   - queryFeatures, queryFeaturesFromResponse: an empty answer, CLL_ERROR and
 *     FLXERR_FEATURE_NOT_FOUND (CLL_NO_DEVICE_ID instead when the device has no hardware ID);
 *   - processOfflineResponse: no response, CLL_ERROR and FLXERR_SIGNATURE_INVALID (there is no
 *     key to verify any licence with), or CLL_ERROR_READING_LICENSE_FILE when unreadable;
 *   - sendRequestToFNOServer: no response, CLL_NO_LICENSE_AVAILABLE and
 *     FLXERR_SERVER_FEATURE_NOT_AVAILABLE (the server answered, and refused).
 *
 * Build: stubs/native/build.sh [outputDir] gives libJNICommonClientLicensingInterface.so; the JVM
 * finds it through -Djava.library.path=<outputDir>.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

/* msi.cll.CllCode */
#define CLL_SUCCESS                             0
#define CLL_NO_LICENSE_AVAILABLE                3
#define CLL_ERROR                               4

/* msi.cll.CllExtCode */
#define CLL_NO_EXT_CODE                         0
#define CLL_ERROR_READING_LICENSE_FILE          4
#define CLL_NO_DEVICE_ID                        5

/* msi.cll.CllFlxCode */
#define FLXERR_SUCCESS                          0x00000000
#define FLXERR_FEATURE_NOT_FOUND                0x7000000B
#define FLXERR_SIGNATURE_INVALID                0x7000001E
#define FLXERR_SERVER_FEATURE_NOT_AVAILABLE     0x71000019

/* The native peer that ccli_ref points at: the codes of the last call and the device. */
typedef struct
{
    jint error;
    jint flxError;
    jint cllError;
    jboolean hasDeviceId;
} StandInPeer;

static const char *VERSION = "stand-in licence client (always refuses)";

static jfieldID PeerField(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    return (*env)->GetFieldID(env, cls, "ccli_ref", "J");
}

static StandInPeer *GetPeer(JNIEnv *env, jobject self)
{
    jfieldID field = PeerField(env, self);
    if (field == NULL)
    {
        return NULL;
    }
    return (StandInPeer *) (intptr_t) (*env)->GetLongField(env, self, field);
}

static void SetCodes(StandInPeer *peer, jint error, jint flxError, jint cllError)
{
    if (peer != NULL)
    {
        peer->error = error;
        peer->flxError = flxError;
        peer->cllError = cllError;
    }
}

/* Refuses a feature query: not found, or no device to look it up for. */
static void RefuseFeature(StandInPeer *peer)
{
    if (peer != NULL && !peer->hasDeviceId)
    {
        SetCodes(peer, CLL_ERROR, FLXERR_SUCCESS, CLL_NO_DEVICE_ID);
    }
    else
    {
        SetCodes(peer, CLL_ERROR, FLXERR_FEATURE_NOT_FOUND, CLL_NO_EXT_CODE);
    }
}

/* A new msi.cll.QueryFeatureResponse with an empty feature list. */
static jobject NewEmptyQueryFeatureResponse(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "msi/cll/QueryFeatureResponse");
    if (cls == NULL)
    {
        return NULL;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    if (ctor == NULL)
    {
        return NULL;
    }
    return (*env)->NewObject(env, cls, ctor);
}

JNIEXPORT void JNICALL Java_msi_cll_CommonClientLicensingInterface_Initialize(
    JNIEnv *env, jobject self, jobject cfgInfo, jobject devInfo)
{
    jfieldID field = PeerField(env, self);
    if (field == NULL)
    {
        return;
    }
    StandInPeer *peer = (StandInPeer *) calloc(1, sizeof(StandInPeer));
    if (peer == NULL)
    {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "licence client peer");
        return;
    }

    /* Only the device's hardware ID is kept; nothing in the configuration can change an answer. */
    peer->hasDeviceId = JNI_FALSE;
    if (devInfo != NULL)
    {
        jclass devCls = (*env)->GetObjectClass(env, devInfo);
        jfieldID idField = (*env)->GetFieldID(env, devCls, "deviceId", "Ljava/lang/String;");
        if (idField == NULL)
        {
            free(peer);
            return;
        }
        jstring deviceId = (jstring) (*env)->GetObjectField(env, devInfo, idField);
        peer->hasDeviceId = (deviceId != NULL && (*env)->GetStringLength(env, deviceId) > 0) ? JNI_TRUE : JNI_FALSE;
    }
    SetCodes(peer, CLL_SUCCESS, FLXERR_SUCCESS, CLL_NO_EXT_CODE);
    (*env)->SetLongField(env, self, field, (jlong) (intptr_t) peer);
}

JNIEXPORT void JNICALL Java_msi_cll_CommonClientLicensingInterface_Dispose(JNIEnv *env, jobject self)
{
    jfieldID field = PeerField(env, self);
    if (field == NULL)
    {
        return;
    }
    StandInPeer *peer = (StandInPeer *) (intptr_t) (*env)->GetLongField(env, self, field);
    (*env)->SetLongField(env, self, field, (jlong) 0);
    free(peer);
}

JNIEXPORT jint JNICALL Java_msi_cll_CommonClientLicensingInterface_Error(JNIEnv *env, jobject self)
{
    StandInPeer *peer = GetPeer(env, self);
    return peer == NULL ? CLL_ERROR : peer->error;
}

JNIEXPORT jint JNICALL Java_msi_cll_CommonClientLicensingInterface_ExtendedFlxError(JNIEnv *env, jobject self)
{
    StandInPeer *peer = GetPeer(env, self);
    return peer == NULL ? FLXERR_SUCCESS : peer->flxError;
}

JNIEXPORT jint JNICALL Java_msi_cll_CommonClientLicensingInterface_ExtendedCllError(JNIEnv *env, jobject self)
{
    StandInPeer *peer = GetPeer(env, self);
    return peer == NULL ? CLL_NO_EXT_CODE : peer->cllError;
}

JNIEXPORT jstring JNICALL Java_msi_cll_CommonClientLicensingInterface_getVersion(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT jobject JNICALL Java_msi_cll_CommonClientLicensingInterface_queryFeatures(
    JNIEnv *env, jobject self, jobject featureInfo)
{
    RefuseFeature(GetPeer(env, self));
    return NewEmptyQueryFeatureResponse(env);
}

JNIEXPORT jobject JNICALL Java_msi_cll_CommonClientLicensingInterface_queryFeaturesFromResponse(
    JNIEnv *env, jobject self, jobject deviceCapabilityResponse, jobject featureInfo)
{
    RefuseFeature(GetPeer(env, self));
    return NewEmptyQueryFeatureResponse(env);
}

JNIEXPORT jobject JNICALL Java_msi_cll_CommonClientLicensingInterface_processOfflineResponse(
    JNIEnv *env, jobject self, jstring filename)
{
    StandInPeer *peer = GetPeer(env, self);
    int readable = 0;
    if (filename != NULL)
    {
        const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
        if (path != NULL)
        {
            FILE *file = fopen(path, "rb");
            if (file != NULL)
            {
                readable = 1;
                fclose(file);
            }
            (*env)->ReleaseStringUTFChars(env, filename, path);
        }
    }
    /* A readable response is still refused: there is no key to verify its signature with. */
    if (readable)
    {
        SetCodes(peer, CLL_ERROR, FLXERR_SIGNATURE_INVALID, CLL_NO_EXT_CODE);
    }
    else
    {
        SetCodes(peer, CLL_ERROR, FLXERR_SUCCESS, CLL_ERROR_READING_LICENSE_FILE);
    }
    return NULL;
}

JNIEXPORT jobject JNICALL Java_msi_cll_CommonClientLicensingInterface_sendRequestToFNOServer(
    JNIEnv *env, jobject self, jobject devWorkflow)
{
    /* Nothing is sent anywhere: the answer is the refusal a reachable server gives. */
    SetCodes(GetPeer(env, self), CLL_NO_LICENSE_AVAILABLE, FLXERR_SERVER_FEATURE_NOT_AVAILABLE, CLL_NO_EXT_CODE);
    return NULL;
}
