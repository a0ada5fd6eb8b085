// Stands in for the content store's servers, which can't be reached here: a gRPC server on this
// machine implementing the store services the app calls (protocol.StoreService,
// StoreContentService, SearchService, StoreContentSearchService, SearchHistoryService) over the
// catalogue in stubs/storeserver-data, plus the book HTTP endpoint (BookHttpServer) for
// downloads, covers and the store's GraphQL queries. Plaintext by default; with TLS it
// presents tls/server.crt (the certificate the app trusts as res/raw/cert.pem). The transport is
// grpc-netty-shaded's NettyServerBuilder, named directly: ServerBuilder.forPort finds no server
// when android classes are on the class path (as under Robolectric), since grpc then only tries
// its hard-coded Android providers.
//
// Start: new StoreServer(dataDir).start(grpcPort, httpPort) (0 = free ports), or
// java storeserver.StoreServer [dataDir] [grpcPort] [httpPort] [tls]. The app finds it through
// the settings store_grpc_host / store_grpc_port / store_grpc_tls (gRPC) and rest_server_url
// (the HTTP endpoint, for the password and languages/continents queries).
package storeserver;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.ServerInterceptors;

import java.io.File;
import java.io.IOException;

public class StoreServer {

    private final Catalogue catalogue;
    private final BookHttpServer httpServer;
    private Server grpcServer;
    private String httpHost = "127.0.0.1";

    public StoreServer(File dataDir) throws IOException {
        this.catalogue = Catalogue.load(dataDir);
        this.httpServer = new BookHttpServer(catalogue);
    }

    /** The data folder shipped with the project: stubs/storeserver-data under the working directory. */
    public static File defaultDataDir() {
        return new File(System.getProperty("user.dir"), "stubs/storeserver-data");
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /** The host name put into download and cover links (127.0.0.1 unless set). */
    public void setHttpHost(String httpHost) {
        this.httpHost = httpHost;
    }

    /** Serves each book's zip after the given delay in milliseconds, as a slow line would. */
    public void setBookDelay(long millis) {
        httpServer.bookDelayMillis = millis;
    }

    public String getHttpBaseUrl() {
        return "http://" + httpHost + ":" + httpServer.getPort();
    }

    public StoreServer start(int grpcPort, int httpPort) throws IOException {
        return start(grpcPort, httpPort, false);
    }

    public StoreServer start(int grpcPort, int httpPort, boolean tls) throws IOException {
        httpServer.start(httpPort);
        StoreContentServiceImpl contentService = new StoreContentServiceImpl(catalogue, this::getHttpBaseUrl);
        httpServer.contents = contentService;
        StoreServiceImpl storeService = new StoreServiceImpl(catalogue, this::getHttpBaseUrl);
        Caller caller = new Caller();
        ServerBuilder<?> builder = NettyServerBuilder.forPort(grpcPort)
                .addService(ServerInterceptors.intercept(storeService, caller))
                .addService(ServerInterceptors.intercept(contentService, caller))
                .addService(ServerInterceptors.intercept(new SearchServiceImpl.Stores(catalogue, storeService), caller))
                .addService(ServerInterceptors.intercept(new SearchServiceImpl.Contents(catalogue, contentService), caller))
                .addService(ServerInterceptors.intercept(new SearchHistoryServiceImpl(catalogue), caller));
        if (tls) {
            builder.useTransportSecurity(new File(catalogue.dataDir, "tls/server.crt"), new File(catalogue.dataDir, "tls/server.key"));
        }
        grpcServer = builder.build().start();
        return this;
    }

    public int getGrpcPort() {
        return grpcServer.getPort();
    }

    public int getHttpPort() {
        return httpServer.getPort();
    }

    public void stop() {
        if (grpcServer != null) {
            grpcServer.shutdownNow();
        }
        httpServer.stop();
    }

    public static void main(String[] args) throws Exception {
        File dataDir = args.length > 0 ? new File(args[0]) : defaultDataDir();
        int grpcPort = args.length > 1 ? Integer.parseInt(args[1]) : 4433;
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8099;
        boolean tls = args.length > 3 && Boolean.parseBoolean(args[3]);
        StoreServer server = new StoreServer(dataDir).start(grpcPort, httpPort, tls);
        System.out.println("store gRPC on port " + server.getGrpcPort() + (tls ? " (TLS)" : " (plaintext)")
                + ", books on " + server.getHttpBaseUrl());
        server.grpcServer.awaitTermination();
    }
}
