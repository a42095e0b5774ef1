/*
 * Stand-in for libVKC.so, a device's Vulkan check. VulkanSupportCheck answers the Java system
 * property vkc.vulkan and IsDebug answers vkc.debug: "true" is yes, anything else or unset is no.
 */
#include <jni.h>
#include <string.h>

static jboolean property_is_true(JNIEnv *env, const char *name)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
		"(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
	if (value == NULL)
		return JNI_FALSE;
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	jboolean result = strcmp(chars, "true") == 0;
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return result;
}

JNIEXPORT jboolean JNICALL Java_jp_valriria_liarprincess_BootActivity_VulkanSupportCheck(JNIEnv *env, jobject self)
{
	return property_is_true(env, "vkc.vulkan");
}

JNIEXPORT jboolean JNICALL Java_jp_valriria_liarprincess_BootActivity_IsDebug(JNIEnv *env, jobject self)
{
	return property_is_true(env, "vkc.debug");
}

JNIEXPORT jboolean JNICALL Java_jp_valriria_liarprincess_RebootableActivity_VulkanSupportCheck(JNIEnv *env, jobject self)
{
	return property_is_true(env, "vkc.vulkan");
}
