package com.google.protobuf;

import android.content.Context;

import app.calronia.manahij.R;
import app.calronia.manahij.store.constants.Constants;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.okhttp.internal.Platform;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the app's single TLS gRPC channel when it is constructed.
 */
public class GrpcConnector {
    private ManagedChannel grpcChannel;
    Context mContext;

    public ManagedChannel getGrpcChannel() {
        return grpcChannel;
    }

    public void setGrpcChannel(ManagedChannel grpcChannel) {
        this.grpcChannel = grpcChannel;
    }

    public GrpcConnector(Context mContext) {
        this.mContext = mContext;
        initGrpcConnection();
    }

    /**
     * On any failure the exception is only printed and grpcChannel stays null, which callers check
     * before issuing requests.
     */
    public void initGrpcConnection() {
        try {
            // Trust only the CA bundled as a raw resource
            KeyStore cert = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream caInput = mContext.getResources().openRawResource(R.raw.cert);
            // Loading with null input creates an empty keystore; setCertificateEntry throws on a
            // keystore that was never loaded.
            cert.load(null, null);
            cert.setCertificateEntry("customca", CertificateFactory.getInstance("X.509").generateCertificate(caInput));
            String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(defaultAlgorithm);
            tmf.init(cert);

            // Uses the OkHttp platform's security provider so the TLS context matches the
            // transport that will use it.
            SSLContext sSLContext = SSLContext.getInstance("TLS", Platform.get().getProvider());
            sSLContext.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory sSLSocketFactory = sSLContext.getSocketFactory();
            // Every call on this channel goes through GrpcInterceptor and connects to port 4433
            // over TLS using the bundled CA.
            grpcChannel = OkHttpChannelBuilder
                    .forAddress(Constants.CHANNEL_URL, 4433)
                    .sslSocketFactory(sSLSocketFactory)
                    .intercept(new GrpcInterceptor(mContext))
                    .build();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
