package app.coroutine

import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

import kotlinx.coroutines.debug.internal.probeCoroutineCreated
import kotlinx.coroutines.debug.internal.probeCoroutineResumed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.unboxState

// Starts [block] in the current thread and resumes [completion] with its outcome unless it suspends.
fun <R, T> startUndispatched(
    block: suspend R.() -> T?,
    receiver: R,
    completion: Continuation<T?>,
) {
    // Later steps use the returned continuation, not the original completion, so this wrapper's
    // reporting applies on every path.
    val probedCompletion = probeCoroutineCreated(completion)

    val completed: Result<T?> = try {
        val context = probedCompletion.context
        val oldValue = updateThreadContext(context, null)

        try {
            probeCoroutineResumed(probedCompletion)
            val result = block.startCoroutineUninterceptedOrReturn(receiver, probedCompletion)

            // When suspended, the block resumes the completion itself later, so resuming here
            // would report twice; the finally still restores the thread context.
            if (result === COROUTINE_SUSPENDED) return

            @Suppress("UNCHECKED_CAST")
            Result.success(result as T?)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // The completion sees the underlying cause, never the DispatchException wrapper.
        Result.failure(if (e is DispatchException) e.cause else e)
    }

    probedCompletion.resumeWith(completed)
}

/**
 * Runs new coroutine and reports its result to this coroutine synchronously.
 * Throws if the current dispatcher could not be acquired internally
 */
internal fun <T, R> ScopeCoroutine<T>.runUndispatched(receiver: R, block: suspend R.() -> T): Any? =
    runUndispatchedBlock(true, receiver, block)

/**
 * Runs new coroutine and reports its result to this coroutine synchronously.
 * A timeout raised by this coroutine itself is not rethrown unless the block itself failed.
 *
 * Throws if the current dispatcher could not be acquired internally
 */
internal fun <T, R> ScopeCoroutine<T>.runUndispatchedNoCancel(receiver: R, block: suspend R.() -> T): Any? =
    runUndispatchedBlock(false, receiver, block)

private fun <T, R> ScopeCoroutine<T>.runUndispatchedBlock(shouldReportCancellation: Boolean, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        // This coroutine is the continuation, so a later resume completes it directly.
        val result = block.startCoroutineUninterceptedOrReturn(receiver, this)

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        result
    } catch (e: DispatchException) {
        // This always throws, so a dispatch failure escapes to the caller instead of becoming the
        // block's result.
        handleDispatchFailure(e)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    val state = makeCompletingOnce(result)

    // The outcome arrives once children finish, so the caller sees suspension.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    afterCompletionUndispatched()
    if (state is CompletedExceptionally) {
        val foreignTimeout = isForeignTimeout(this, state.cause)
        // A timeout from another coroutine, or any failure in reporting mode, is rethrown.
        if (shouldReportCancellation || foreignTimeout) {
            throw state.cause
        }
        // This coroutine's own timeout is swallowed unless the block itself failed; then the
        // block's exception wins.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
    } else {
        return unboxState(state)
    }
    // Only reached after swallowing this coroutine's own timeout, so the block's value is
    // returned.
    return result
}

private fun ScopeCoroutine<*>.handleDispatchFailure(cause: DispatchException): Nothing {
    makeCompleting(CompletedExceptionally(cause.cause))
    throw cause.cause
}

// True unless the cause is a timeout raised by this same coroutine.
private fun isForeignTimeout(coroutine: ScopeCoroutine<*>, cause: Throwable) =
    cause !is TimeoutCancellationException || cause.coroutine !== coroutine
