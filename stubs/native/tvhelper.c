/*
 * Stand-in for the vendor's native libtvhelper that com.rendara.tvhelper.TvHelper loads
 * (System.loadLibrary("tvhelper")). It answers as a TV box that cannot be reached: every call
 * fails (-1), the heartbeat reports nothing playing (-1) and auth is refused. Built by the Maven
 * build with gcc for the machine it runs on (pom.xml, execution "tvhelper").
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_rendara_tvhelper_TvHelper_connect(JNIEnv *env, jclass cls,
        jint serverType, jstring serverIP, jstring deviceID) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_rendara_tvhelper_TvHelper_sendKeyEvent(JNIEnv *env, jclass cls, jint keyCode) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_rendara_tvhelper_TvHelper_headtBeat(JNIEnv *env, jclass cls) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_rendara_tvhelper_TvHelper_disconnect(JNIEnv *env, jclass cls) {
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_rendara_tvhelper_TvHelper_auth(JNIEnv *env, jclass cls, jobject context) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_rendara_tvhelper_TvHelper_sendInitData(JNIEnv *env, jclass cls) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_rendara_tvhelper_TvHelper_open9itvServer(JNIEnv *env, jclass cls,
        jint loginState, jstring pcGuid) {
    return -1;
}
