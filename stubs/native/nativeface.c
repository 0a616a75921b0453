/*
 * Stand-in for the missing native library "nativeface": the JNI side of com.a.a.f.PacketUtil
 * (public native static Packet parse(byte[]) and byte[] toBytes(Packet)). It turns a chat
 * Packet into the bytes of one socket frame and back. The replacement chat server
 * (stubs/server/java/com/quatelin/stubs/ChatCodec.java) speaks the same format.
 *
 * On the socket each frame is a 4-byte big-endian length followed by that many bytes; the Java
 * side adds and strips that length (SocketInvoker.writeBytes, SocketReadThread). A frame of
 * length 0 is a heartbeat (Packet.newHeartBeatPacket, sent by the client only). The bytes that
 * toBytes returns and parse takes are:
 *
 *   offset size  field
 *   0      4     cmd           int32, big-endian
 *   4      4     seq           int32, big-endian
 *   8      1     request flag  0 = request (client to server), 1 = response or push (server to
 *                              client); Packet.getRequest() / setRequest()
 *   9      1     zip           0 = body as is, 1 = body deflated (zlib stream, java.util.zip
 *                              DeflaterOutputStream / InflaterInputStream)
 *   10     1     protocolType  carried as is (every body is AMF3)
 *   11     n     body          AMF3 of Packet.data made by com.a.a.f.AmfUtil.toByteAMFArray and
 *                              read by AmfUtil.toAMFObject (simple values travel wrapped as
 *                              {"AMF": value}); n = 0 when data is null
 *
 * parse throws java.io.IOException for a buffer shorter than the header. Classes are looked up
 * on each call (FindClass from a native method of PacketUtil resolves through PacketUtil's own
 * class loader, which under Robolectric is the sandbox loader), and nothing is cached.
 * Plain C and JNI only: it builds on any architecture with
 *   gcc -shared -fPIC -O2 -Wall -I<jdk>/include -I<jdk>/include/linux -o libnativeface.so nativeface.c
 */
#include <jni.h>
#include <stddef.h>

#define HEADER_SIZE 11

static void throw_io(JNIEnv *env, const char *msg)
{
	jclass ex = (*env)->FindClass(env, "java/io/IOException");
	if (ex != NULL)
		(*env)->ThrowNew(env, ex, msg);
}

static void put_int(jbyte *p, jint v)
{
	p[0] = (jbyte) ((v >> 24) & 0xff);
	p[1] = (jbyte) ((v >> 16) & 0xff);
	p[2] = (jbyte) ((v >> 8) & 0xff);
	p[3] = (jbyte) (v & 0xff);
}

static jint get_int(const jbyte *p)
{
	return (jint) (((unsigned int) (unsigned char) p[0] << 24)
			| ((unsigned int) (unsigned char) p[1] << 16)
			| ((unsigned int) (unsigned char) p[2] << 8)
			| (unsigned int) (unsigned char) p[3]);
}

/* new ByteArrayOutputStream(); returns NULL with an exception pending on failure */
static jobject new_bytes_out(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
	jmethodID init;
	if (cls == NULL)
		return NULL;
	init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	if (init == NULL)
		return NULL;
	return (*env)->NewObject(env, cls, init);
}

static jbyteArray bytes_out_to_array(JNIEnv *env, jobject bos)
{
	jclass cls = (*env)->GetObjectClass(env, bos);
	jmethodID toByteArray = (*env)->GetMethodID(env, cls, "toByteArray", "()[B");
	if (toByteArray == NULL)
		return NULL;
	return (jbyteArray) (*env)->CallObjectMethod(env, bos, toByteArray);
}

/* zlib-deflates data through java.util.zip.DeflaterOutputStream */
static jbyteArray deflate_bytes(JNIEnv *env, jbyteArray data)
{
	jobject bos, dos;
	jclass dosClass;
	jmethodID init, write, close;

	bos = new_bytes_out(env);
	if (bos == NULL)
		return NULL;
	dosClass = (*env)->FindClass(env, "java/util/zip/DeflaterOutputStream");
	if (dosClass == NULL)
		return NULL;
	init = (*env)->GetMethodID(env, dosClass, "<init>", "(Ljava/io/OutputStream;)V");
	write = (*env)->GetMethodID(env, dosClass, "write", "([B)V");
	close = (*env)->GetMethodID(env, dosClass, "close", "()V");
	if (init == NULL || write == NULL || close == NULL)
		return NULL;
	dos = (*env)->NewObject(env, dosClass, init, bos);
	if (dos == NULL)
		return NULL;
	(*env)->CallVoidMethod(env, dos, write, data);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	(*env)->CallVoidMethod(env, dos, close);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	return bytes_out_to_array(env, bos);
}

/* inflates a zlib stream through java.util.zip.InflaterInputStream */
static jbyteArray inflate_bytes(JNIEnv *env, jbyteArray data)
{
	jobject bis, iis, bos;
	jclass bisClass, iisClass, bosClass;
	jmethodID bisInit, iisInit, read, close, bosWrite;
	jbyteArray chunk;
	jint n;

	bisClass = (*env)->FindClass(env, "java/io/ByteArrayInputStream");
	if (bisClass == NULL)
		return NULL;
	bisInit = (*env)->GetMethodID(env, bisClass, "<init>", "([B)V");
	if (bisInit == NULL)
		return NULL;
	bis = (*env)->NewObject(env, bisClass, bisInit, data);
	if (bis == NULL)
		return NULL;
	iisClass = (*env)->FindClass(env, "java/util/zip/InflaterInputStream");
	if (iisClass == NULL)
		return NULL;
	iisInit = (*env)->GetMethodID(env, iisClass, "<init>", "(Ljava/io/InputStream;)V");
	read = (*env)->GetMethodID(env, iisClass, "read", "([BII)I");
	close = (*env)->GetMethodID(env, iisClass, "close", "()V");
	if (iisInit == NULL || read == NULL || close == NULL)
		return NULL;
	iis = (*env)->NewObject(env, iisClass, iisInit, bis);
	if (iis == NULL)
		return NULL;
	bos = new_bytes_out(env);
	if (bos == NULL)
		return NULL;
	bosClass = (*env)->GetObjectClass(env, bos);
	bosWrite = (*env)->GetMethodID(env, bosClass, "write", "([BII)V");
	if (bosWrite == NULL)
		return NULL;
	chunk = (*env)->NewByteArray(env, 4096);
	if (chunk == NULL)
		return NULL;
	for (;;) {
		n = (*env)->CallIntMethod(env, iis, read, chunk, 0, 4096);
		if ((*env)->ExceptionCheck(env))
			return NULL;
		if (n < 0)
			break;
		if (n > 0) {
			(*env)->CallVoidMethod(env, bos, bosWrite, chunk, 0, n);
			if ((*env)->ExceptionCheck(env))
				return NULL;
		}
	}
	(*env)->CallVoidMethod(env, iis, close);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	return bytes_out_to_array(env, bos);
}

JNIEXPORT jbyteArray JNICALL Java_com_a_a_f_PacketUtil_toBytes(JNIEnv *env, jclass self, jobject packet)
{
	jclass packetClass, amfClass;
	jmethodID getCmd, getSeq, getZip, getProtocolType, getRequest, getData, toAmf;
	jint cmd, seq;
	jbyte zip, protocolType, request;
	jobject data;
	jbyteArray body = NULL, out;
	jsize bodyLen = 0;
	jbyte header[HEADER_SIZE];

	if (packet == NULL) {
		jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
		if (npe != NULL)
			(*env)->ThrowNew(env, npe, "packet");
		return NULL;
	}
	packetClass = (*env)->GetObjectClass(env, packet);
	getCmd = (*env)->GetMethodID(env, packetClass, "getCmd", "()I");
	getSeq = (*env)->GetMethodID(env, packetClass, "getSeq", "()I");
	getZip = (*env)->GetMethodID(env, packetClass, "getZip", "()B");
	getProtocolType = (*env)->GetMethodID(env, packetClass, "getProtocolType", "()B");
	getRequest = (*env)->GetMethodID(env, packetClass, "getRequest", "()B");
	getData = (*env)->GetMethodID(env, packetClass, "getData", "()Ljava/lang/Object;");
	if (getCmd == NULL || getSeq == NULL || getZip == NULL || getProtocolType == NULL
			|| getRequest == NULL || getData == NULL)
		return NULL;

	cmd = (*env)->CallIntMethod(env, packet, getCmd);
	seq = (*env)->CallIntMethod(env, packet, getSeq);
	zip = (*env)->CallByteMethod(env, packet, getZip);
	protocolType = (*env)->CallByteMethod(env, packet, getProtocolType);
	request = (*env)->CallByteMethod(env, packet, getRequest);
	data = (*env)->CallObjectMethod(env, packet, getData);
	if ((*env)->ExceptionCheck(env))
		return NULL;

	if (data != NULL) {
		amfClass = (*env)->FindClass(env, "com/a/a/f/AmfUtil");
		if (amfClass == NULL)
			return NULL;
		toAmf = (*env)->GetStaticMethodID(env, amfClass, "toByteAMFArray", "(Ljava/lang/Object;)[B");
		if (toAmf == NULL)
			return NULL;
		body = (jbyteArray) (*env)->CallStaticObjectMethod(env, amfClass, toAmf, data);
		if ((*env)->ExceptionCheck(env))
			return NULL;
		if (body != NULL && zip == 1) {
			body = deflate_bytes(env, body);
			if (body == NULL)
				return NULL;
		}
		if (body != NULL)
			bodyLen = (*env)->GetArrayLength(env, body);
	}

	put_int(header, cmd);
	put_int(header + 4, seq);
	header[8] = request;
	header[9] = zip;
	header[10] = protocolType;

	out = (*env)->NewByteArray(env, HEADER_SIZE + bodyLen);
	if (out == NULL)
		return NULL;
	(*env)->SetByteArrayRegion(env, out, 0, HEADER_SIZE, header);
	if (bodyLen > 0) {
		jbyte *b = (*env)->GetByteArrayElements(env, body, NULL);
		if (b == NULL)
			return NULL;
		(*env)->SetByteArrayRegion(env, out, HEADER_SIZE, bodyLen, b);
		(*env)->ReleaseByteArrayElements(env, body, b, JNI_ABORT);
	}
	return out;
}

JNIEXPORT jobject JNICALL Java_com_a_a_f_PacketUtil_parse(JNIEnv *env, jclass self, jbyteArray buffer)
{
	jsize len, bodyLen;
	jbyte header[HEADER_SIZE];
	jint cmd, seq;
	jbyte request, zip, protocolType;
	jobject data = NULL, packet;
	jclass packetClass;
	jmethodID init, setRequest;

	len = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
	if (len < HEADER_SIZE) {
		throw_io(env, "chat packet shorter than its 11-byte header");
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, buffer, 0, HEADER_SIZE, header);
	cmd = get_int(header);
	seq = get_int(header + 4);
	request = header[8];
	zip = header[9];
	protocolType = header[10];

	bodyLen = len - HEADER_SIZE;
	if (bodyLen > 0) {
		jclass amfClass;
		jmethodID toObject;
		jbyteArray body = (*env)->NewByteArray(env, bodyLen);
		jbyte *b;
		if (body == NULL)
			return NULL;
		b = (*env)->GetByteArrayElements(env, buffer, NULL);
		if (b == NULL)
			return NULL;
		(*env)->SetByteArrayRegion(env, body, 0, bodyLen, b + HEADER_SIZE);
		(*env)->ReleaseByteArrayElements(env, buffer, b, JNI_ABORT);
		if (zip == 1) {
			body = inflate_bytes(env, body);
			if (body == NULL)
				return NULL;
		}
		amfClass = (*env)->FindClass(env, "com/a/a/f/AmfUtil");
		if (amfClass == NULL)
			return NULL;
		toObject = (*env)->GetStaticMethodID(env, amfClass, "toAMFObject", "([B)Ljava/lang/Object;");
		if (toObject == NULL)
			return NULL;
		data = (*env)->CallStaticObjectMethod(env, amfClass, toObject, body);
		if ((*env)->ExceptionCheck(env))
			return NULL;
	}

	packetClass = (*env)->FindClass(env, "com/a/a/f/Packet");
	if (packetClass == NULL)
		return NULL;
	init = (*env)->GetMethodID(env, packetClass, "<init>", "(IIBBLjava/lang/Object;)V");
	setRequest = (*env)->GetMethodID(env, packetClass, "setRequest", "(B)V");
	if (init == NULL || setRequest == NULL)
		return NULL;
	packet = (*env)->NewObject(env, packetClass, init, cmd, seq, zip, protocolType, data);
	if (packet == NULL)
		return NULL;
	(*env)->CallVoidMethod(env, packet, setRequest, request);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	return packet;
}
