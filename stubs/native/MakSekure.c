/*
 * Stand-in for the app's native library libMakSekure, whose original is missing.
 * QuavatecAdsService() returns the ads-service address from the system property
 * "makSekure.adsService" (set to the ads stand-in on this machine), always ending with '/'.
 * xsdjzfrop() returns the stand-in key of the placeholder theme art (STAND_IN_KEY, given by the build).
 */
#include <jni.h>
#include <string.h>

#define QUOTE(x) #x
#define TEXT(x) QUOTE(x)

static jstring property(JNIEnv *env, const char *name, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, fallback));
}

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_neonblue_MitUtils_LoadMakSekure_QuavatecAdsService(JNIEnv *env, jobject self) {
    char url[1024];
    jstring value = property(env, "makSekure.adsService", "http://127.0.0.1:8089/");
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(url, chars, sizeof(url) - 2);
    url[sizeof(url) - 2] = '\0';
    (*env)->ReleaseStringUTFChars(env, value, chars);
    size_t length = strlen(url);
    if (length == 0 || url[length - 1] != '/') {
        strcat(url, "/");
    }
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_neonblue_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, TEXT(STAND_IN_KEY));
}
