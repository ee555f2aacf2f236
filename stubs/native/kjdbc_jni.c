/* Stand-in for the native library kjdbc_jni: a plain keyed XOR stream, no real
 * RSA or Turing cipher; the stand-in server (stubs/server) does the same. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FN(name) JNICALL Java_com_galvonex_jdbc_Connection_##name
#define GET(a) (*env)->GetByteArrayElements(env, a, NULL)
#define PUT(a, p, mode) (*env)->ReleaseByteArrayElements(env, a, p, mode)

JNIEXPORT void FN(generateSeed)(JNIEnv *env, jclass c, jbyteArray seed)
{
	jbyte *s = GET(seed);
	FILE *f = fopen("/dev/urandom", "rb");
	if (f) {
		fread(s, 1, (*env)->GetArrayLength(env, seed), f);
		fclose(f);
	}
	PUT(seed, s, 0);
}

JNIEXPORT jint FN(rsaEncrypt)(JNIEnv *env, jclass c, jbyteArray pubKey,
		jbyteArray trial, jbyteArray buff, jint len)
{
	jbyte *k = GET(pubKey), *t = GET(trial), *b = GET(buff);
	for (int i = 0; i < len; i++)
		b[i] ^= k[i % 32] ^ t[i % 32] ^ (jbyte)i;
	PUT(buff, b, 0);
	PUT(trial, t, JNI_ABORT);
	PUT(pubKey, k, JNI_ABORT);
	return len;
}

/* a state holds seed[32], then the stream position (long long) */
JNIEXPORT void FN(initTuring)(JNIEnv *env, jclass c, jbyteArray sendBuff,
		jbyteArray recvBuff, jbyteArray seedBuff, jint seedLen)
{
	jbyteArray st[2] = { sendBuff, recvBuff };
	jbyte *seed = GET(seedBuff);
	long long p = 0;
	for (int i = 0; i < 2; i++) {
		jbyte *s = GET(st[i]);
		memcpy(s, seed, seedLen < 32 ? seedLen : 32);
		memcpy(s + 32, &p, sizeof p);
		PUT(st[i], s, 0);
	}
	PUT(seedBuff, seed, JNI_ABORT);
}

/* XOR buff[off..off+len) with seed[p%32] ^ (byte)(p*31 + (p>>5)), advancing p */
JNIEXPORT void FN(turingEncry)(JNIEnv *env, jclass c, jbyteArray state,
		jbyteArray buff, jint off_set, jint rlen)
{
	jbyte *s = GET(state), *b = GET(buff);
	long long p;
	memcpy(&p, s + 32, sizeof p);
	for (int i = 0; i < rlen; i++, p++)
		b[off_set + i] ^= s[p % 32] ^ (jbyte)(p * 31 + (p >> 5));
	memcpy(s + 32, &p, sizeof p);
	PUT(buff, b, 0);
	PUT(state, s, 0);
}

JNIEXPORT void FN(turingDecry)(JNIEnv *env, jclass c, jbyteArray state,
		jbyteArray buff, jint off_set, jint rlen)
{
	Java_com_galvonex_jdbc_Connection_turingEncry(env, c, state, buff, off_set, rlen);
}
