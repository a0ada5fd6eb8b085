package com.google.protobuf;

import android.content.Context;

import app.calronia.manahij.LorrobexApplication;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Adds the signed-in user's credentials to every store call made on the GrpcConnector channel:
 * "authorization: Bearer <NAS token>" when a token is stored, and the device id as "uuid". The
 * values are read per call, so a login or logout after the channel was built is seen at once.
 */
public class GrpcInterceptor implements ClientInterceptor {

    public static final Metadata.Key<String> AUTHORIZATION_KEY =
            Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    public static final Metadata.Key<String> UUID_KEY =
            Metadata.Key.of("uuid", Metadata.ASCII_STRING_MARSHALLER);

    private final Context mContext;

    public GrpcInterceptor(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
                                                               CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                LorrobexApplication application = mContext != null && mContext.getApplicationContext() instanceof LorrobexApplication
                        ? (LorrobexApplication) mContext.getApplicationContext() : LorrobexApplication.getInstance();
                if (application != null) {
                    String token = application.getNASToken();
                    if (token != null && !token.isEmpty()) {
                        headers.put(AUTHORIZATION_KEY, "Bearer " + token);
                    }
                    String deviceId = application.getDEVICE_ID();
                    if (deviceId != null && !deviceId.isEmpty()) {
                        headers.put(UUID_KEY, deviceId);
                    }
                }
                super.start(responseListener, headers);
            }
        };
    }
}
