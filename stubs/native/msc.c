/*
 * Stand-in for libmsc.so, the native library of the iFlytek speech SDK: the speech plug-in that
 * SpeechDownloader downloads and unpacks and that is loaded with System.load. The SDK's Java side
 * here is its stand-in in stubs/com/iflytek, which calls no native method, so this library only
 * loads: JNI_OnLoad names the JNI version it needs. Built by the Maven build with gcc for the
 * machine it runs on (pom.xml, execution "msc"); the backend stand-in serves it as the plug-in.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
