package k0;

import j0.v_2;
import j0.w_2;

// Throws a ClassCastException unless the object is null or a function of the given arity.
public final class u_2
{
    public static void a(
            int
            arity,
            Object callable
        )
    {
        // A null callable always passes. Otherwise it must be an x.a_2 whose arity, read from f or
        // matched against the j0 types for 0 to 22, equals the requested one. Any other type gives
        // -1, which fails every non-negative arity.
        boolean functionWithArarity = callable == null ||
                (callable instanceof x.a_2 && (callable instanceof f ? ((f) callable).getArity()
                        : callable instanceof j0.a_2 ? 0
                        : callable instanceof j0.l ? 1
                        : callable instanceof j0.p_2 ? 2
                        : callable instanceof j0.q_2 ? 3
                        : callable instanceof j0.r_2 ? 4
                        : callable instanceof j0.s_2 ? 5
                        : callable instanceof j0.t_2 ? 6
                        : callable instanceof j0.u_2 ? 7
                        : callable instanceof v_2 ? 8
                        : callable instanceof w_2 ? 9
                        : callable instanceof j0.b_2 ? 10
                        : callable instanceof j0.c_2 ? 11
                        : callable instanceof j0.d_2 ? 12
                        : callable instanceof j0.e ? 13
                        : callable instanceof j0.f ? 14
                        : callable instanceof j0.g_2 ? 15
                        : callable instanceof j0.h_2 ? 16
                        : callable instanceof j0.i_2 ? 17
                        : callable instanceof j0.j_2 ? 18
                        : callable instanceof j0.k ? 19
                        : callable instanceof j0.m ? 20
                        : callable instanceof j0.n_2 ? 21
                        : callable instanceof j0.o_2 ? 22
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
