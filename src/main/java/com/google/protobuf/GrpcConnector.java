package com.google.protobuf;

import android.content.Context;

import app.calronia.manahij.R;
import app.calronia.manahij.network.APIClient;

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
 * Builds the app's single gRPC channel when it is constructed. Host, port and TLS come from the
 * settings store_grpc_host, store_grpc_port and store_grpc_tls (a preference of that name, else the
 * string resource; APIClient.getSetting); with TLS the server must present a certificate issued by
 * the CA in R.raw.cert, without it the channel is plaintext.
 */
public class GrpcConnector {
    public static final String HOST_SETTING = "store_grpc_host";
    public static final String PORT_SETTING = "store_grpc_port";
    public static final String TLS_SETTING = "store_grpc_tls";
    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 4433;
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
            String host = APIClient.getSetting(mContext, HOST_SETTING);
            String port = APIClient.getSetting(mContext, PORT_SETTING);
            String tls = APIClient.getSetting(mContext, TLS_SETTING);
            String channelHost = host != null ? host : DEFAULT_HOST;
            int channelPort = port != null ? Integer.parseInt(port) : DEFAULT_PORT;
            if (tls != null && !Boolean.parseBoolean(tls)) {
                grpcChannel = OkHttpChannelBuilder
                        .forAddress(channelHost, channelPort)
                        .usePlaintext()
                        .intercept(new GrpcInterceptor(mContext))
                        .build();
                return;
            }
            // Trust only the CA bundled as a raw resource
            KeyStore cert = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream caInput = mContext.getResources().openRawResource(R.raw.cert)) {
                // Loading with null input creates an empty keystore; setCertificateEntry throws on a
                // keystore that was never loaded.
                cert.load(null, null);
                cert.setCertificateEntry("customca", CertificateFactory.getInstance("X.509").generateCertificate(caInput));
            }
            String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(defaultAlgorithm);
            tmf.init(cert);

            // Uses the OkHttp platform's security provider so the TLS context matches the
            // transport that will use it.
            SSLContext sSLContext = SSLContext.getInstance("TLS", Platform.get().getProvider());
            sSLContext.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory sSLSocketFactory = sSLContext.getSocketFactory();
            // Every call on this channel goes through GrpcInterceptor and connects over TLS using
            // the bundled CA.
            grpcChannel = OkHttpChannelBuilder
                    .forAddress(channelHost, channelPort)
                    .sslSocketFactory(sSLSocketFactory)
                    .intercept(new GrpcInterceptor(mContext))
                    .build();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
