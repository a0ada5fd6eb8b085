/*
 * Non-instantiable holder whose extension registration hook adds nothing to the registry.
 */
package app.calronia.grpc;

import com.google.protobuf.ExtensionRegistryLite;

public final class StoreNew {
    private StoreNew() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
