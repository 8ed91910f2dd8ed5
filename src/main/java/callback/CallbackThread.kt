/*
 * Runs the given block on a new thread once started.
 */
package callback

class CallbackThread(val block: () -> Unit) : Thread() {
    override fun run() {
        block.invoke()
    }

}
