/*
 * Stand-in for libgx_video, the frame writer behind com.ralmerex.client's natives (clientMJX
 * calls them too). A photo is armed by SetImaFileName and Snapshot, and doSnapshot writes the
 * frame it is handed to that file. SetAviFileName and on open the video file, Run appends each
 * frame and off closes it. Frames are written as they come, so a video is a raw MJPEG stream:
 * an AVI container would outgrow its callers.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char imageName[PATH_MAX];
static char videoName[PATH_MAX];
static int snapshotArmed = 0;
static FILE *video = NULL;

static void copyName(JNIEnv *env, jstring name, char *dst)
{
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(dst, PATH_MAX, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
}

static void writeFrame(JNIEnv *env, FILE *file, jbyteArray data, jint size)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	fwrite(bytes, 1, size, file);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_SetImaFileName(JNIEnv *env, jclass cls, jstring name)
{
	pthread_mutex_lock(&lock);
	copyName(env, name, imageName);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_Snapshot(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	snapshotArmed = 1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_doSnapshot(JNIEnv *env, jclass cls, jbyteArray data, jint size)
{
	pthread_mutex_lock(&lock);
	if (snapshotArmed) {
		FILE *file = fopen(imageName, "wb");
		if (file != NULL) {
			writeFrame(env, file, data, size);
			fclose(file);
		}
		snapshotArmed = 0;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_SetAviFileName(JNIEnv *env, jclass cls, jstring name)
{
	pthread_mutex_lock(&lock);
	copyName(env, name, videoName);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_on(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	if (video == NULL) {
		video = fopen(videoName, "wb");
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_Run(JNIEnv *env, jclass cls, jbyteArray data, jint size)
{
	pthread_mutex_lock(&lock);
	if (video != NULL) {
		writeFrame(env, video, data, size);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ralmerex_client_off(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	if (video != NULL) {
		fclose(video);
		video = NULL;
	}
	pthread_mutex_unlock(&lock);
}
