/*
 * Builds a Handler for a looper and creates or starts coroutines from plain suspend lambdas. When
 * the completion's context is EmptyCoroutineContext, different wrapper classes are chosen.
 * startCoroutine runs the block directly with a wrapped completion and hands back the block's raw
 * result.
 */
package app.util

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

fun createHandler(looper: Looper) =
    if (Build.VERSION.SDK_INT >= 28) {
        // On API 28 and later, the handler comes from h.d_2.b with no reflection.
        h.d_2.b(looper)
    } else {
        // Older releases look up the hidden Handler(Looper, Callback, boolean) constructor and
        // pass a null callback and true.
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            constructor.newInstance(looper, null, true)
        } catch (e: IllegalAccessException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            // If the constructor cannot be found, accessed or instantiated, a plain
            // Handler(looper) is returned after a warning.
            Handler(looper)
        } catch (e: InstantiationException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: NoSuchMethodException) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: InvocationTargetException) {
            // Exceptions thrown inside the constructor are unwrapped. RuntimeExceptions and Errors
            // are rethrown unchanged, and anything else, including a null cause, is wrapped in a
            // RuntimeException.
            val cause = e.cause
            if (cause is RuntimeException) {
                throw cause
            }
            if (cause is Error) {
                throw cause
            }
            throw RuntimeException(cause)
        }
    }

fun createCoroutineUnintercepted(
    receiver: Continuation<Any?>,
    completion: Continuation<Any?>,
    block: Function2<Any?, Continuation<Any?>, Any?>
): Continuation<Any?> =
    when(block) {
        !is g8.a_2 -> {
            val ct = completion.context
            when {
                // The two wrappers take completion, receiver and block in different argument
                // orders.
                ct === EmptyCoroutineContext -> f8.b_2(completion, receiver, block)
                else -> f8.c_2(completion, ct, block, receiver)
            }
        }
        else -> block.create(receiver, completion)
    }

public fun Continuation<Any?>.intercepted(): Continuation<Any?> =
    (this as? g8.c_2)?.intercepted() ?: this

fun startCoroutine(
    block: Function2<Any?, Continuation<Any?>, Any?>,
    receiver: Any?,
    completion: Continuation<Any?>
): Any? {
    val context = completion.context
    val wrapped =
        when (context === EmptyCoroutineContext) {
            true -> f8.d_2(completion)
            else -> f8.e_2(completion, context)
        }
    // The block runs immediately in the caller. Its return value, possibly COROUTINE_SUSPENDED,
    // goes to the caller unchanged.
    return block(receiver, wrapped)
}
