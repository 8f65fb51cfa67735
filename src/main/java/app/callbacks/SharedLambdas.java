/*
 * Builds one shared a6.j_2 around a kind-0 ProviderLambda when the class is first initialised.
 */
package app.callbacks;

public abstract class SharedLambdas {
    public static final a6.j_2 defaultProvider;

    static {
        ProviderDefaults defaults = ProviderDefaults.INSTANCE;
        ProviderLambda provider = new ProviderLambda(0);
        defaultProvider = new a6.j_2(2, provider);
    }
}
