package unnamed;

/** GameScreen's back-to-menu confirm; GameScreen draws and answers it itself (state 9). */
public final class ConfirmDialog {
}
