// Stand-in for the game's platform login gRPC server (service com.miririx.PlatformLogin, unary
// Login). It listens on 127.0.0.1 on a free port. A request with a uUID is answered with result
// true, a new token, a uUID derived from the request's and extra {"UserID": the user id in it};
// a request without one with result false.
package com.miririx;

import com.miririx.nano.PlatformLoginGrpc;
import com.miririx.nano.PlatformProto;

import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

public class PlatformLoginServer {

    private final Server server;

    public PlatformLoginServer() throws IOException {
        ServerServiceDefinition service = ServerServiceDefinition.builder(PlatformLoginGrpc.SERVICE_NAME)
                .addMethod(PlatformLoginGrpc.METHOD_LOGIN, ServerCalls.asyncUnaryCall(
                        new ServerCalls.UnaryMethod<PlatformProto.LoginRequest, PlatformProto.LoginReply>() {
                            @Override
                            public void invoke(PlatformProto.LoginRequest request,
                                               StreamObserver<PlatformProto.LoginReply> reply) {
                                reply.onNext(login(request));
                                reply.onCompleted();
                            }
                        }))
                .build();
        server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
                .addService(service).build().start();
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() {
        server.shutdownNow();
    }

    /** The user id is the part between "|||" and the first "@@@" of a channel sid, else all of it. */
    static PlatformProto.LoginReply login(PlatformProto.LoginRequest request) {
        PlatformProto.LoginReply reply = new PlatformProto.LoginReply();
        if (request.uUID.isEmpty()) {
            return reply;
        }
        String userId = request.uUID;
        int start = userId.indexOf("|||");
        if (start >= 0) {
            userId = userId.substring(start + 3);
            int end = userId.indexOf("@@@");
            userId = end >= 0 ? userId.substring(0, end) : userId;
        }
        reply.result = true;
        reply.token = UUID.randomUUID().toString();
        reply.uUID = UUID.nameUUIDFromBytes(request.uUID.getBytes(StandardCharsets.UTF_8)).toString();
        try {
            reply.extra = new JSONObject().put("UserID", userId).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
