/* Stand-in for the app's native hiding library libndk.
 * It decodes nothing: H gives 16 zero bytes, D gives as many zero bytes as it
 * is handed, K gives "". It exists so that predictor.utilies.X loads. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_predictor_utilies_X_K(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jbyteArray JNICALL Java_predictor_utilies_X_H(JNIEnv *env, jclass cls) {
    return (*env)->NewByteArray(env, 16);
}

JNIEXPORT jbyteArray JNICALL Java_predictor_utilies_X_D(JNIEnv *env, jclass cls, jbyteArray buffer) {
    jsize len = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
    return (*env)->NewByteArray(env, len);
}
