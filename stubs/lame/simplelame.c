/*
 * Stand-in for the app's native LAME binding (brasatia.lb.lame.SimpleLame): the four JNI
 * functions, built for the host with gcc over Debian's libmp3lame, which does the encoding.
 * One encoder at a time, as the Java side declares static methods.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *glf = NULL;

JNIEXPORT void JNICALL Java_brasatia_lb_lame_SimpleLame_init(JNIEnv *env, jclass cls,
		jint inSamplerate, jint outChannel, jint outSamplerate, jint outBitrate, jint quality)
{
	if (glf != NULL) {
		lame_close(glf);
	}
	glf = lame_init();
	lame_set_in_samplerate(glf, inSamplerate);
	lame_set_num_channels(glf, outChannel);
	lame_set_out_samplerate(glf, outSamplerate);
	lame_set_brate(glf, outBitrate);
	lame_set_quality(glf, quality);
	lame_init_params(glf);
}

JNIEXPORT jint JNICALL Java_brasatia_lb_lame_SimpleLame_encode(JNIEnv *env, jclass cls,
		jshortArray bufferL, jshortArray bufferR, jint samples, jbyteArray mp3buf)
{
	jshort *l = (*env)->GetShortArrayElements(env, bufferL, NULL);
	jshort *r = (*env)->GetShortArrayElements(env, bufferR, NULL);
	jsize size = (*env)->GetArrayLength(env, mp3buf);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int result = lame_encode_buffer(glf, l, r, samples, (unsigned char *) out, size);
	(*env)->ReleaseShortArrayElements(env, bufferL, l, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, bufferR, r, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return result;
}

JNIEXPORT jint JNICALL Java_brasatia_lb_lame_SimpleLame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf)
{
	jsize size = (*env)->GetArrayLength(env, mp3buf);
	jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	int result = lame_encode_flush(glf, (unsigned char *) out, size);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return result;
}

JNIEXPORT void JNICALL Java_brasatia_lb_lame_SimpleLame_close(JNIEnv *env, jclass cls)
{
	if (glf != NULL) {
		lame_close(glf);
		glf = NULL;
	}
}
