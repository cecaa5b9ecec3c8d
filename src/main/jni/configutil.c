/*
 * The native library configutil that common/ConfigUtil loads: getKey(index) hands back the
 * stored form of one of this build's settings (config/settings.properties), which
 * ConfigUtil.decryptKey decrypts with the key made from the package's signing certificate.
 * build/configutil.sh writes configutil_values.h and compiles this file with gcc.
 */
#include <jni.h>
#include "configutil_values.h"

JNIEXPORT jstring JNICALL
Java_net_miravik_banxehoi_common_ConfigUtil_getKey(JNIEnv *env, jclass clazz, jint index)
{
	if (index < 0 || index >= (jint) (sizeof(configutil_values) / sizeof(configutil_values[0])))
		return (*env)->NewStringUTF(env, "");
	return (*env)->NewStringUTF(env, configutil_values[index]);
}
