package app.callbacks

/** Property reference reading whether Ctrl is held on a key event. */
class CtrlPressedProperty(owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.a0_2(owner, name, signature, flags) {

    /**
     * Any receiver that is not a c2.c_2 throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as c2.c_2).a.isCtrlPressed()

    companion object {
        @JvmField
        val INSTANCE = CtrlPressedProperty(
            c2.f_2::class.java, "isCtrlPressed",
            "isCtrlPressed-ZmokQxo(Landroid/view/KeyEvent;)Z", 1
        )
    }
}
