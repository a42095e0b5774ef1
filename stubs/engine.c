/*
 * Stand-in for the native engine and renderer, built as both libsp036_app.so (GLES) and
 * libsp036_appVK.so (Vulkan). It only loads: the game itself is not rebuilt here.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
