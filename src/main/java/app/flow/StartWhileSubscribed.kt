package app.flow

import coroutines.delay

/**
 * Produces sharing commands from the current subscriber count.
 *
 * With subscribers it emits [SharingCommand.START]. Without subscribers it waits for the configured
 * stop timeout and emits [SharingCommand.STOP]. It then waits for [Long.MAX_VALUE] milliseconds and
 * emits [SharingCommand.STOP_AND_RESET_REPLAY_CACHE].
 */
class StartWhileSubscribed(
    private val config: WhileSubscribedConfig,
) {
    /**
     * Emits the commands that match [subscriberCount] to [collector].
     */
    suspend operator fun invoke(collector: FlowCollector<Any?>, subscriberCount: Int) {
        if (subscriberCount > 0) {
            collector.emit(SharingCommand.START)
        } else {
            delay(config.stopTimeoutMillis)
            collector.emit(SharingCommand.STOP)
            // A wait of Long.MAX_VALUE milliseconds never ends in practice, so the reset command
            // after it is in practice never emitted.
            delay(Long.MAX_VALUE)
            collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
