/*
 * Stand-in for the missing native library "sdelegate": the JNI side of the native methods of
 * com.a.a.f.SocketDelegate that the app calls (aso, nt, so and gi are never called and are left
 * unimplemented). Each builds its chat command as a com.a.a.f.Packet and hands it to
 * the Java method send(Packet) of the same SocketDelegate (sendDirect(Packet) for cv and l,
 * which go out while the connection is still logging in). The bytes of a Packet are made by
 * nativeface.c; the replacement chat server is stubs/server/java/com/quatelin/stubs/ChatServer.
 *
 * A reply is matched to its request by seq: a request whose reply handler in PacketHandler calls
 * removePacket(seq) goes out with cache = true, so PacketHandler keeps it by seq together with
 * its scene and attachment. Where a reply exists, the request uses the cmd id that PacketHandler
 * handles for that reply; where two requests share one reply id, or no id is visible in the Java
 * code, the request id below was chosen here (marked "chosen"). All packets: protocolType 0, zip 0,
 * body a java.util.HashMap unless noted. (The lady search pages, cmd 12 with zip 1 and a String of
 * csv ids, are built by ConnectionManager itself, not here.)
 * "seq" is the method's own sequence argument, "new seq" is ConnectionManager.nextRequestId().
 *
 * native (Java arguments)              cmd  body / packet extras                         reply or push
 * cv(version)                            1  {version}  chosen; sendDirect, new seq           push -1 (log in)
 * sd(deviceId)                           2  {deviceId}  chosen; new seq                      none
 * sdt(appId)                             3  {appId: Integer}  chosen; new seq                none
 * l(userId, password)                    9  {userId, password}; sendDirect, new seq          9: Boolean or {_ok,_errorMsg}
 * gui(userId, scene, attachment, seq)   10  {userId}; scene, attachment, cache               10: user map or null
 * gc(seq)                               11  {}; scene "contacts", cache                      11: Object[] user maps
 * c(userId, msg, read, ticket, m, seq)  15  {targetId, msg, read, ticket, inviteId}; attachment m, cache
 *                                                                                           15: Boolean or {_ok -1/-2/-14/-4}
 * s(status, seq)                        17  Integer status (not a map: case 17 reads it back); cache   17: Boolean
 * bub(userId)                           20  {targetId}; new seq                              20: Boolean (false: already blocked / no such lady)
 * e(userId, eid, ticket, m, seq)        41  {targetId, eid, ticket, inviteId}; attachment m, cache   41: Boolean or {_ok}
 * gusbi(userIds, seq)                   50  {userIds}                                        50: JSON String [{"userId","status"}]
 * ech(userId, seq)                      59  {targetId}                                       none
 * ufch(userId)                          80  {targetId}; new seq                              80: {targetId, event 0-4}
 * gus(userIds, seq)                     86  {userIds}                                        86: Object[] {userId,statusId,server,clientType,sound}
 * gssfi(userId, m, seq)                 87  {targetId, msg, ticket}; attachment m, cache     87: {targetId,invitedId,chatTime,charget}
 * gch(seq)                              91  {}; scene "inchat", cache                        91: {chating[],pause[],chatingSession[],pauseSession[]}
 * b(userIds)                            92  {userIds}; new seq                               92: Boolean
 * dc(userId, seq)                       99  {targetId}; attachment userId, cache             99: Boolean
 * t(userId, ticket)                    109  {targetId, ticket}; new seq (ticket receipt)     none
 * v(userId, mediaId, seconds, seq)     152  {targetId, msg, times}; cache                    152: Boolean or {_ok}
 * gbi(seq)                             168  {}                                               168: String csv ids
 * aswo(beginAge, endAge, country, seq) 169  {beginAge, endAge, country}; cache               169: {ids, points}
 * gbl(seq)                             202  {}; chosen; scene "blockList", cache             11: Object[] user maps
 * gss(userId, seq)                     203  {targetId}; chosen; no cache                     87: session map (invitedId null: never chatted)
 * sg(userId, giftId, m, seq)           204  {targetId, giftId, inviteId}; chosen; attachment m, cache   41: Boolean or {_ok}
 * vc(userId, seq)                      205  {targetId}; chosen                               205: String voice code (chosen)
 *
 * Classes are looked up on each call: FindClass from a native method of SocketDelegate resolves
 * through SocketDelegate's own class loader (under Robolectric the sandbox loader), and nothing
 * is cached across calls. Plain C and JNI only: it builds on any architecture with
 *   gcc -shared -fPIC -O2 -Wall -I<jdk>/include -I<jdk>/include/linux -o libsdelegate.so sdelegate.c
 */
#include <jni.h>
#include <stddef.h>

static jobject new_map(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "java/util/HashMap");
	jmethodID init;
	if (cls == NULL)
		return NULL;
	init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	if (init == NULL)
		return NULL;
	return (*env)->NewObject(env, cls, init);
}

/* map.put(key, value); returns 0 when an exception is pending */
static int put(JNIEnv *env, jobject map, const char *key, jobject value)
{
	jclass cls;
	jmethodID mput;
	jstring k;
	jobject old;

	if (map == NULL)
		return 0;
	cls = (*env)->GetObjectClass(env, map);
	mput = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
	if (mput == NULL)
		return 0;
	k = (*env)->NewStringUTF(env, key);
	if (k == NULL)
		return 0;
	old = (*env)->CallObjectMethod(env, map, mput, k, value);
	(*env)->DeleteLocalRef(env, k);
	if (old != NULL)
		(*env)->DeleteLocalRef(env, old);
	(*env)->DeleteLocalRef(env, cls);
	return !(*env)->ExceptionCheck(env);
}

static jobject box_int(JNIEnv *env, jint v)
{
	jclass cls = (*env)->FindClass(env, "java/lang/Integer");
	jmethodID valueOf;
	if (cls == NULL)
		return NULL;
	valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;");
	if (valueOf == NULL)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, cls, valueOf, v);
}

static int put_int(JNIEnv *env, jobject map, const char *key, jint v)
{
	jobject boxed = box_int(env, v);
	if (boxed == NULL)
		return 0;
	return put(env, map, key, boxed);
}

/* ChatMessage.inviteId of m, or NULL */
static jobject invite_id(JNIEnv *env, jobject m)
{
	jclass cls;
	jfieldID fid;
	if (m == NULL)
		return NULL;
	cls = (*env)->GetObjectClass(env, m);
	fid = (*env)->GetFieldID(env, cls, "inviteId", "Ljava/lang/String;");
	if (fid == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return (*env)->GetObjectField(env, m, fid);
}

/* ConnectionManager.nextRequestId() for commands without a seq argument; 0 if it can't be had */
static jint next_seq(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "com/quatelin/chat/handler/ConnectionManager");
	jmethodID next;
	jint seq;
	if (cls == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	next = (*env)->GetStaticMethodID(env, cls, "nextRequestId", "()I");
	if (next == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	seq = (*env)->CallStaticIntMethod(env, cls, next);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	return seq;
}

/*
 * Builds new Packet(cmd, seq, zip, 0, data), sets its scene, attachment and cache flag, and
 * calls self.send(packet) (self.sendDirect(packet) when direct is set).
 */
static void deliver(JNIEnv *env, jobject self, jint cmd, jint seq, jbyte zip, jobject data,
		const char *scene, jstring sceneString, jobject attachment, jboolean cache, int direct)
{
	jclass packetClass, selfClass;
	jmethodID init, setScene, setAttachment, setCache, send;
	jobject packet;

	if ((*env)->ExceptionCheck(env))
		return;
	packetClass = (*env)->FindClass(env, "com/a/a/f/Packet");
	if (packetClass == NULL)
		return;
	init = (*env)->GetMethodID(env, packetClass, "<init>", "(IIBBLjava/lang/Object;)V");
	setScene = (*env)->GetMethodID(env, packetClass, "setScene", "(Ljava/lang/String;)V");
	setAttachment = (*env)->GetMethodID(env, packetClass, "setAttachment", "(Ljava/lang/Object;)V");
	setCache = (*env)->GetMethodID(env, packetClass, "setCache", "(Z)V");
	if (init == NULL || setScene == NULL || setAttachment == NULL || setCache == NULL)
		return;
	packet = (*env)->NewObject(env, packetClass, init, cmd, seq, zip, (jbyte) 0, data);
	if (packet == NULL)
		return;
	if (scene != NULL) {
		sceneString = (*env)->NewStringUTF(env, scene);
		if (sceneString == NULL)
			return;
	}
	if (sceneString != NULL)
		(*env)->CallVoidMethod(env, packet, setScene, sceneString);
	if (attachment != NULL)
		(*env)->CallVoidMethod(env, packet, setAttachment, attachment);
	if (cache)
		(*env)->CallVoidMethod(env, packet, setCache, JNI_TRUE);
	if ((*env)->ExceptionCheck(env))
		return;

	selfClass = (*env)->GetObjectClass(env, self);
	send = (*env)->GetMethodID(env, selfClass, direct ? "sendDirect" : "send", "(Lcom/a/a/f/Packet;)V");
	if (send == NULL)
		return;
	(*env)->CallVoidMethod(env, self, send, packet);
}

#define SEND(cmd, seq, data) deliver(env, self, (cmd), (seq), 0, (data), NULL, NULL, NULL, JNI_FALSE, 0)
#define SEND_CACHED(cmd, seq, data, scene, attachment) \
	deliver(env, self, (cmd), (seq), 0, (data), (scene), NULL, (attachment), JNI_TRUE, 0)

/* body {targetId} */
static jobject target_body(JNIEnv *env, jstring userId)
{
	jobject map = new_map(env);
	if (map == NULL || !put(env, map, "targetId", userId))
		return NULL;
	return map;
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_aswo(JNIEnv *env, jobject self, jint beginAge, jint endAge, jstring country, jint seq)
{
	jobject body = new_map(env);
	if (body == NULL || !put_int(env, body, "beginAge", beginAge) || !put_int(env, body, "endAge", endAge)
			|| !put(env, body, "country", country))
		return;
	SEND_CACHED(169, seq, body, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_b(JNIEnv *env, jobject self, jstring userIds)
{
	jobject body = new_map(env);
	if (body != NULL && put(env, body, "userIds", userIds))
		SEND(92, next_seq(env), body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_bub(JNIEnv *env, jobject self, jstring userId)
{
	jobject body = target_body(env, userId);
	if (body != NULL)
		SEND(20, next_seq(env), body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_c(JNIEnv *env, jobject self, jstring userId, jstring message,
		jobject read, jint ticket, jobject msg, jint seq)
{
	jobject body = target_body(env, userId);
	if (body == NULL || !put(env, body, "msg", message) || !put(env, body, "read", read)
			|| !put_int(env, body, "ticket", ticket) || !put(env, body, "inviteId", invite_id(env, msg)))
		return;
	SEND_CACHED(15, seq, body, NULL, msg);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_cv(JNIEnv *env, jobject self, jstring version)
{
	jobject body = new_map(env);
	if (body != NULL && put(env, body, "version", version))
		deliver(env, self, 1, next_seq(env), 0, body, NULL, NULL, NULL, JNI_FALSE, 1);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_dc(JNIEnv *env, jobject self, jstring userId, jint seq)
{
	jobject body = target_body(env, userId);
	if (body != NULL)
		SEND_CACHED(99, seq, body, NULL, userId);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_e(JNIEnv *env, jobject self, jstring userId, jstring eid,
		jint ticket, jobject msg, jint seq)
{
	jobject body = target_body(env, userId);
	if (body == NULL || !put(env, body, "eid", eid) || !put_int(env, body, "ticket", ticket)
			|| !put(env, body, "inviteId", invite_id(env, msg)))
		return;
	SEND_CACHED(41, seq, body, NULL, msg);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_ech(JNIEnv *env, jobject self, jstring userId, jint seq)
{
	jobject body = target_body(env, userId);
	if (body != NULL)
		SEND(59, seq, body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gch(JNIEnv *env, jobject self, jint seq)
{
	jobject body = new_map(env);
	if (body != NULL)
		SEND_CACHED(91, seq, body, "inchat", NULL);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gss(JNIEnv *env, jobject self, jstring userId, jint seq)
{
	jobject body = target_body(env, userId);
	if (body != NULL)
		SEND(203, seq, body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gssfi(JNIEnv *env, jobject self, jstring userId, jobject msg, jint seq)
{
	jobject body = target_body(env, userId);
	jobject text = NULL;
	jint ticket = 0;
	if (body == NULL)
		return;
	if (msg != NULL) {
		jclass cls = (*env)->GetObjectClass(env, msg);
		jfieldID msgField = (*env)->GetFieldID(env, cls, "msg", "Ljava/lang/String;");
		jfieldID ticketField = (*env)->GetFieldID(env, cls, "ticket", "I");
		if (msgField == NULL || ticketField == NULL)
			return;
		text = (*env)->GetObjectField(env, msg, msgField);
		ticket = (*env)->GetIntField(env, msg, ticketField);
	}
	if (!put(env, body, "msg", text) || !put_int(env, body, "ticket", ticket))
		return;
	SEND_CACHED(87, seq, body, NULL, msg);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gui(JNIEnv *env, jobject self, jstring userId, jstring scene,
		jobject attachment, jint seq)
{
	jobject body = new_map(env);
	if (body == NULL || !put(env, body, "userId", userId))
		return;
	deliver(env, self, 10, seq, 0, body, NULL, scene, attachment, JNI_TRUE, 0);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gus(JNIEnv *env, jobject self, jstring userIds, jint seq)
{
	jobject body = new_map(env);
	if (body != NULL && put(env, body, "userIds", userIds))
		SEND(86, seq, body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gusbi(JNIEnv *env, jobject self, jstring userIds, jint seq)
{
	jobject body = new_map(env);
	if (body != NULL && put(env, body, "userIds", userIds))
		SEND(50, seq, body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_l(JNIEnv *env, jobject self, jstring userId, jstring password)
{
	jobject body = new_map(env);
	if (body == NULL || !put(env, body, "userId", userId) || !put(env, body, "password", password))
		return;
	deliver(env, self, 9, next_seq(env), 0, body, NULL, NULL, NULL, JNI_FALSE, 1);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_s(JNIEnv *env, jobject self, jint status, jint seq)
{
	jobject body = box_int(env, status);
	if (body != NULL)
		SEND_CACHED(17, seq, body, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_sd(JNIEnv *env, jobject self, jstring deviceId)
{
	jobject body = new_map(env);
	if (body != NULL && put(env, body, "deviceId", deviceId))
		SEND(2, next_seq(env), body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_sdt(JNIEnv *env, jobject self, jint appId)
{
	jobject body = new_map(env);
	if (body != NULL && put_int(env, body, "appId", appId))
		SEND(3, next_seq(env), body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_sg(JNIEnv *env, jobject self, jstring userId, jstring giftId,
		jobject msg, jint seq)
{
	jobject body = target_body(env, userId);
	if (body == NULL || !put(env, body, "giftId", giftId) || !put(env, body, "inviteId", invite_id(env, msg)))
		return;
	SEND_CACHED(204, seq, body, NULL, msg);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_t(JNIEnv *env, jobject self, jstring userId, jint ticket)
{
	jobject body = target_body(env, userId);
	if (body != NULL && put_int(env, body, "ticket", ticket))
		SEND(109, next_seq(env), body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_vc(JNIEnv *env, jobject self, jstring userId, jint seq)
{
	jobject body = target_body(env, userId);
	if (body != NULL)
		SEND(205, seq, body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_v(JNIEnv *env, jobject self, jstring userId, jstring mediaId,
		jint seconds, jint seq)
{
	jobject body = target_body(env, userId);
	if (body == NULL || !put(env, body, "msg", mediaId) || !put_int(env, body, "times", seconds))
		return;
	SEND_CACHED(152, seq, body, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gbi(JNIEnv *env, jobject self, jint seq)
{
	jobject body = new_map(env);
	if (body != NULL)
		SEND(168, seq, body);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gbl(JNIEnv *env, jobject self, jint seq)
{
	jobject body = new_map(env);
	if (body != NULL)
		SEND_CACHED(202, seq, body, "blockList", NULL);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_gc(JNIEnv *env, jobject self, jint seq)
{
	jobject body = new_map(env);
	if (body != NULL)
		SEND_CACHED(11, seq, body, "contacts", NULL);
}

JNIEXPORT void JNICALL Java_com_a_a_f_SocketDelegate_ufch(JNIEnv *env, jobject self, jstring userId)
{
	jobject body = target_body(env, userId);
	if (body != NULL)
		SEND(80, next_seq(env), body);
}
