package k0;

// Throws a ClassCastException unless the object is null or a function of the given arity.
public final class u_2
{
    public static void a(
            int
            arity,
            Object callable
        )
    {
        // A null callable always passes. Otherwise it must be a kotlin.Function whose arity, read from FunctionBase or
        // matched against the FunctionN types for 0 to 22, equals the requested one. Any other type gives
        // -1, which fails every non-negative arity.
        boolean functionWithArarity = callable == null ||
                (callable instanceof kotlin.Function && (callable instanceof kotlin.jvm.internal.FunctionBase ? ((kotlin.jvm.internal.FunctionBase) callable).getArity()
                        : callable instanceof kotlin.jvm.functions.Function0 ? 0
                        : callable instanceof kotlin.jvm.functions.Function1 ? 1
                        : callable instanceof kotlin.jvm.functions.Function2 ? 2
                        : callable instanceof kotlin.jvm.functions.Function3 ? 3
                        : callable instanceof kotlin.jvm.functions.Function4 ? 4
                        : callable instanceof kotlin.jvm.functions.Function5 ? 5
                        : callable instanceof kotlin.jvm.functions.Function6 ? 6
                        : callable instanceof kotlin.jvm.functions.Function7 ? 7
                        : callable instanceof kotlin.jvm.functions.Function8 ? 8
                        : callable instanceof kotlin.jvm.functions.Function9 ? 9
                        : callable instanceof kotlin.jvm.functions.Function10 ? 10
                        : callable instanceof kotlin.jvm.functions.Function11 ? 11
                        : callable instanceof kotlin.jvm.functions.Function12 ? 12
                        : callable instanceof kotlin.jvm.functions.Function13 ? 13
                        : callable instanceof kotlin.jvm.functions.Function14 ? 14
                        : callable instanceof kotlin.jvm.functions.Function15 ? 15
                        : callable instanceof kotlin.jvm.functions.Function16 ? 16
                        : callable instanceof kotlin.jvm.functions.Function17 ? 17
                        : callable instanceof kotlin.jvm.functions.Function18 ? 18
                        : callable instanceof kotlin.jvm.functions.Function19 ? 19
                        : callable instanceof kotlin.jvm.functions.Function20 ? 20
                        : callable instanceof kotlin.jvm.functions.Function21 ? 21
                        : callable instanceof kotlin.jvm.functions.Function22 ? 22
                        : -1) == arity);

        if ( !functionWithArarity )
        {
            // The message names the Kotlin function type for the arity. For example, arity 2 gives
            // kotlin.jvm.functions.Function2.
            String functionClasName = "kotlin.jvm.functions.Function"+arity;
            // callable is never null here, since null passes the check above.
            String className = callable.getClass().getName();
            String message = className + " cannot be cast to " + functionClasName;

            ClassCastException ex = new ClassCastException( message );
            i_2.f( ex, u_2.class.getName() );
            throw ex;
        }

    }
}
