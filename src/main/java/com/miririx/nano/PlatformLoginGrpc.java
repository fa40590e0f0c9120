/*
 * Describes the platform login RPC for gRPC and provides a blocking stub for it. METHOD_LOGIN ties
 * the full method name to nano-protobuf marshallers for the request and the reply. newBlockingStub
 * wraps a Channel with default call options, and login sends one request and waits for the single
 * reply.
 */
package com.miririx.nano;

import static io.grpc.stub.ClientCalls.blockingUnaryCall;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.nano.MessageNanoFactory;
import io.grpc.protobuf.nano.NanoUtils;
import io.grpc.stub.AbstractStub;

/**
 * Client of the platform login service: one unary call, PlatformLogin/Login.
 */
public final class PlatformLoginGrpc {

    private PlatformLoginGrpc() {
    }

    public static final String SERVICE_NAME = "com.miririx.PlatformLogin";

    /**
     * The full name joins the service and method with a slash, giving
     * com.miririx.PlatformLogin/Login, which the server must serve under that name.
     */
    public static final MethodDescriptor<PlatformProto.LoginRequest, PlatformProto.LoginReply> METHOD_LOGIN =
            MethodDescriptor.<PlatformProto.LoginRequest, PlatformProto.LoginReply>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Login"))
                    .setRequestMarshaller(NanoUtils.marshaller(new MessageNanoFactory<PlatformProto.LoginRequest>() {
                        @Override
                        public PlatformProto.LoginRequest newInstance() {
                            return new PlatformProto.LoginRequest();
                        }
                    }))
                    .setResponseMarshaller(NanoUtils.marshaller(new MessageNanoFactory<PlatformProto.LoginReply>() {
                        @Override
                        public PlatformProto.LoginReply newInstance() {
                            return new PlatformProto.LoginReply();
                        }
                    }))
                    .build();

    public static PlatformLoginBlockingStub newBlockingStub(Channel channel) {
        return new PlatformLoginBlockingStub(channel, CallOptions.DEFAULT);
    }

    public static final class PlatformLoginBlockingStub extends AbstractStub<PlatformLoginBlockingStub> {
        private PlatformLoginBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub calls build to make copies that carry changed call options, for example a
         * deadline.
         */
        @Override
        protected PlatformLoginBlockingStub build(Channel channel, CallOptions callOptions) {
            return new PlatformLoginBlockingStub(channel, callOptions);
        }

        public PlatformProto.LoginReply login(PlatformProto.LoginRequest request) {
            // Blocks the calling thread until the reply arrives; a failed call surfaces as a
            // StatusRuntimeException.
            return blockingUnaryCall(getChannel(), METHOD_LOGIN, getCallOptions(), request);
        }
    }
}
