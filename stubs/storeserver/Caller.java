// Stands in for the store back end's request authentication: reads the headers the app's
// GrpcInterceptor sends on every store call ("authorization: Bearer <NAS token>" and "uuid") and
// makes them the current call's caller for the replacement store services.
package storeserver;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

public class Caller implements ServerInterceptor {

    static final Metadata.Key<String> AUTHORIZATION = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> UUID = Metadata.Key.of("uuid", Metadata.ASCII_STRING_MARSHALLER);
    static final Context.Key<String> TOKEN_KEY = Context.key("token");
    static final Context.Key<String> UUID_KEY = Context.key("uuid");

    @Override
    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
        String authorization = headers.get(AUTHORIZATION);
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()).trim() : null;
        String uuid = headers.get(UUID);
        Context context = Context.current().withValue(TOKEN_KEY, token).withValue(UUID_KEY, uuid == null ? "" : uuid);
        return Contexts.interceptCall(context, call, headers, next);
    }

    /** The NAS token of the current call, null when it carried none. */
    static String token() {
        return TOKEN_KEY.get();
    }

    static String uuid() {
        return UUID_KEY.get();
    }

    static Catalogue.User user(Catalogue catalogue) {
        return catalogue.user(token());
    }
}
