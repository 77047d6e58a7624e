/*
 * The native library that CustomKeyGenerator declares ("native-lib").
 * It holds no key material of its own: each function hands back the value of a setting that the run
 * supplies through the environment (see README.md, "Settings"), and the backend stand-in reads the same
 * settings. A setting that is not given comes back as an empty string.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_valvolia_akoneya_utils_CustomKeyGenerator_decryptSecreteKey(JNIEnv *env, jobject self) {
    return setting(env, "AKONEYA_SECRET_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_valvolia_akoneya_utils_CustomKeyGenerator_decryptAlgorithm(JNIEnv *env, jobject self) {
    return setting(env, "AKONEYA_ALGORITHM");
}

JNIEXPORT jstring JNICALL
Java_com_valvolia_akoneya_utils_CustomKeyGenerator_decryptTransformation(JNIEnv *env, jobject self) {
    return setting(env, "AKONEYA_TRANSFORMATION");
}

JNIEXPORT jstring JNICALL
Java_com_valvolia_akoneya_utils_CustomKeyGenerator_decryptIVKey(JNIEnv *env, jobject self) {
    return setting(env, "AKONEYA_IV");
}

JNIEXPORT jstring JNICALL
Java_com_valvolia_akoneya_utils_CustomKeyGenerator_decryptAccessKey(JNIEnv *env, jobject self) {
    return setting(env, "AKONEYA_ACCESS_KEY");
}
