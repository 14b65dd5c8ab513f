/*
 * Stand-in for libmain, the camera board's SDK and the SDL video player behind
 * gxSelectUFOActivity's natives. It is plain: no board is reached and no video is decoded.
 * login hands out a logged-in id, nativeInit (the player's main loop) returns only after
 * nativeQuit, quitVideoPlay or logout, sendSerial prints the bytes it is handed as the board
 * would receive them, a shot stays pending until a frame would take it, and reversalH264ToAvi
 * copies the source file to the destination. Only the natives that the app's jobs reach are here.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>

#define FUNC(ret, name) JNIEXPORT ret JNICALL Java_com_milerix_gxSelectUFOActivity_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t quitCond = PTHREAD_COND_INITIALIZER;
static unsigned long quitCount = 0;
static jint nextUserId = 1;
static int shotOn = 0;
static char shotPath[PATH_MAX];

static void quitPlayer(void)
{
	pthread_mutex_lock(&lock);
	quitCount++;
	pthread_cond_broadcast(&quitCond);
	pthread_mutex_unlock(&lock);
}

FUNC(jint, apiInit)(JNIEnv *env, jclass cls) { return 0; }
FUNC(void, nativeCallBack)(JNIEnv *env, jclass cls) { }

FUNC(jint, login)(JNIEnv *env, jclass cls, jstring ip, jint port, jstring user, jstring pwd)
{
	pthread_mutex_lock(&lock);
	jint id = nextUserId++;
	pthread_mutex_unlock(&lock);
	return id;
}

FUNC(jint, logout)(JNIEnv *env, jclass cls, jint userId)
{
	quitPlayer();
	return 0;
}

FUNC(jint, quitVideoPlay)(JNIEnv *env, jclass cls)
{
	quitPlayer();
	return 0;
}

FUNC(void, nativeQuit)(JNIEnv *env, jclass cls) { quitPlayer(); }

FUNC(jint, nativeInit)(JNIEnv *env, jclass cls, jobject activity)
{
	pthread_mutex_lock(&lock);
	unsigned long started = quitCount;
	while (quitCount == started) {
		pthread_cond_wait(&quitCond, &lock);
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

FUNC(void, nativePause)(JNIEnv *env, jclass cls) { }
FUNC(void, nativeResume)(JNIEnv *env, jclass cls) { }
FUNC(void, nativeLowMemory)(JNIEnv *env, jclass cls) { }
FUNC(void, onNativeResize)(JNIEnv *env, jclass cls, jint w, jint h, jint format) { }
FUNC(void, onNativeSurfaceChanged)(JNIEnv *env, jclass cls) { }
FUNC(void, onNativeSurfaceDestroyed)(JNIEnv *env, jclass cls) { }
FUNC(void, screenChange)(JNIEnv *env, jclass cls, jint w, jint h) { }
FUNC(void, reversalVideo)(JNIEnv *env, jclass cls, jint userId) { }
FUNC(jboolean, startSerial)(JNIEnv *env, jclass cls, jint baud) { return JNI_TRUE; }
FUNC(jboolean, stopSerial)(JNIEnv *env, jclass cls, jint baud) { return JNI_TRUE; }

FUNC(jboolean, sendSerial)(JNIEnv *env, jclass cls, jbyteArray buf, jint len)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
	printf("serial:");
	for (jint i = 0; i < len; i++) {
		printf(" %02x", (unsigned char) bytes[i]);
	}
	printf("\n");
	fflush(stdout);
	(*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
	return JNI_TRUE;
}

FUNC(void, setShotPath)(JNIEnv *env, jclass cls, jstring path)
{
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	pthread_mutex_lock(&lock);
	snprintf(shotPath, PATH_MAX, "%s", chars);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, path, chars);
}

FUNC(void, setShotOn)(JNIEnv *env, jclass cls) { shotOn = 1; }
FUNC(jboolean, getShotOn)(JNIEnv *env, jclass cls) { return shotOn ? JNI_TRUE : JNI_FALSE; }
FUNC(jboolean, startLocalRecord)(JNIEnv *env, jclass cls, jstring path) { return JNI_TRUE; }
FUNC(jboolean, stopLocalRecord)(JNIEnv *env, jclass cls) { return JNI_TRUE; }

FUNC(jboolean, reversalH264ToAvi)(JNIEnv *env, jclass cls, jstring src, jstring dest)
{
	const char *srcName = (*env)->GetStringUTFChars(env, src, NULL);
	const char *destName = (*env)->GetStringUTFChars(env, dest, NULL);
	FILE *in = fopen(srcName, "rb");
	FILE *out = in != NULL ? fopen(destName, "wb") : NULL;
	jboolean copied = JNI_FALSE;
	if (out != NULL) {
		char block[8192];
		size_t n;
		while ((n = fread(block, 1, sizeof block, in)) > 0) {
			fwrite(block, 1, n, out);
		}
		copied = JNI_TRUE;
		fclose(out);
	}
	if (in != NULL) {
		fclose(in);
	}
	(*env)->ReleaseStringUTFChars(env, src, srcName);
	(*env)->ReleaseStringUTFChars(env, dest, destName);
	return copied;
}
