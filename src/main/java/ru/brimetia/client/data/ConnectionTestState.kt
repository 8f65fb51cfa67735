package ru.brimetia.client.data

/**
 * Состояние ручной проверки.
 */
sealed class ConnectionTestState {
    /**
     * Initial state before any check is started; it holds no result.
     */
    data object Idle : ConnectionTestState()

    /** Идёт проверка. speedTest — с тестом скорости; previous — предыдущий результат;
     *  settling — результат ещё уточняется. */
    data class Running(val speedTest: Boolean, val previous: ConnectionTestResult?, val settling: Boolean = false) : ConnectionTestState()

    /**
     * Finished check; its result has the same type as Running.previous.
     */
    data class Done(val result: ConnectionTestResult) : ConnectionTestState()
}
