/*
 * A keypad-style gate puzzle. configure places the gate and spawns one Cell per keypad slot in a
 * grid, and each Cell press is passed to onKeyPressed. onKeyPressed checks the key against the
 * variant's order and, on the last step, either resets the group's cells or opens the gate. Opened
 * gates are recorded per group in the static gateStates array, so a gate built again later starts
 * open, and saveState and loadState persist that array. state runs 0 (waiting), -1 (wrong key
 * seen), 1 (opening, animated by advanceFrame) and 2 (open).
 */
package com.evrarex.rpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SequenceGate extends Animated
{
  /**
   * Pool filled lazily by spawn and walked by updateAll, tryHit and activateInRange.
   */
  static SequenceGate[] instances = null;
  // first entry is the index of the last key, the rest are the keys to press
  private static byte[][] keyOrders = { { 4, 1, 3, 2, 4 }, { 4, 1, 2, 3, 4 }, { 4, 2, 4, 6, 9 } };
  /**
   * Per variant: grid origin x and y, columns per row, cell spacing, and which gateSlots row to
   * lay out.
   */
  private static short[][] gateConfigs = { { 103, 125, 5, 52, 0 }, { 300, 450, 2, 80, 1 }, { 320, 95, 3, 50, 2 } };
  /**
   * Key number shown on each grid slot; -1 leaves that slot without a Cell.
   */
  private static short[][] gateSlots = { { 1, 2, -1, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4, 5, 6, 7, 8, 9 } };
  // a value of 2 marks an opened gate
  private static byte[] gateStates = new byte[3];
  /**
   * Index into the current keyOrders row of the next expected key; starts at 1 because entry 0
   * holds the last index.
   */
  private int step = 1;
  /**
   * 0 requires keys in exact order; 1 accepts any key that belongs to the order.
   */
  private int mode = 0;
  private boolean solved = false;

  SequenceGate() {
  }

  /**
   * params layout used: [1] type, [2] x, [3] y, [4] group, [5] variant, [6] orientation, optional
   * [7] mode.
   */
  public final void configure(short[] params) {
    setEnabled(true);
    solved = false;
    state = 0;
    typeId = params[1];
    x = params[2];
    y = params[3];
    width = 64;
    height = 11;
    depth = 30;
    orientation = 0;
    groupId = params[4];

    // A gate whose group was already opened comes back open and skips the opening animation.
    if (gateStates[groupId] == 2) {
      solved = true;

      state = 2;
    }

    variant = params[5];

    // Template passed to Cell.spawn; entries 2, 3, 6, 7 and 8 are overwritten per cell, and the
    // group id ties the cells to this gate.
    short[] cellParams = { 12, 8, 0, 0, (short)groupId, 5, 0, 0, 0 };

    for (int i = 0; i < gateSlots[gateConfigs[variant][4]].length; i++) {
      // Column from i mod columns, row from i div columns; e.g. variant 0, i=3 gives
      // x=103+3*52=259, y=125.
      cellParams[2] = (short)(gateConfigs[variant][0] + i % gateConfigs[variant][2] * gateConfigs[variant][3]);

      cellParams[3] = (short)(gateConfigs[variant][1] + i / gateConfigs[variant][2] * gateConfigs[variant][3]);

      cellParams[6] = gateSlots[gateConfigs[variant][4]][i];
      if (cellParams[6] != -1) {
        cellParams[7] = 0;
        cellParams[8] = 0;

        // For an already open gate, cells are created as pressed, and [7] also flags keys that
        // belong to the solution.
        if (state == 2) {
          if (indexOfKey(cellParams[6], keyOrders[variant]) != -1) {
            cellParams[7] = 1;
          }
          cellParams[8] = 1;
        }

        Cell.spawn(cellParams);
      }

    }

    // Read after the cells are spawned; vertical orientation swaps the 64x11 footprint.
    orientation = params[6];

    if (orientation == 1) {
      width = 11;
      height = 64;
    }

    if (params.length > 7) {
      mode = params[7];
    }
    frame = 0;
    GameState.loadSpriteSet(typeId);
  }

  /**
   * Searches from index 1 since entry 0 is the last index, not a key; returns -1 when absent.
   */
  private static int indexOfKey(int key, byte[] keys) {
    for (int i = 1; i < keys.length; i++) {
      if (keys[i] == key) {
        return i;
      }
    }

    return -1;
  }

  /**
   * A wrong key is not reported at once: state stays -1 and presses continue until step reaches
   * the last index. Example, variant 0, mode 0: presses 1,3,2,4 move step from 1 to 4, and the
   * fourth press sets state 1.
   */
  final void onKeyPressed(int key, int cellId) {
    // Ignore presses once the gate is opening or open.
    if (state > 0) {
      return;
    }

    if (mode == 0) {
      if (keyOrders[variant][step] == key)
        System.out.println("按键正确");
      else {
        state = -1;

        System.out.println("按键不正确");
      }
    }
    if (mode == 1) {
      if (-1 != indexOfKey(key, keyOrders[variant])) {
        System.out.println("按键正确");
      }
      else {
        state = -1;
        System.out.println("按键不正确");
      }

      if ((step == keyOrders[variant].length - 1) && (state != -1)) {
        state = 1;
      }
    }

    // Each cell can be pressed only once per attempt until the group is reset.
    Cell.instances[cellId].enabled = false;

    // The last press of the sequence decides the outcome.
    if (step == keyOrders[variant][0]) {
      if (state == -1) {
        System.out.println("序列错误，门初始化");

        step = 1;
        solved = false;

        // Reset every Cell in the same group so the sequence can be retried from step 1.
        int gid = groupId;
        if (Cell.instances != null) {
          for (int i = 0; i < Cell.instances.length; i++) {
            if (Cell.instances[i].getGroupId() == gid) {
              Cell.instances[i].reset();
            }
          }
        }
        state = 0;
      } else {
        state = 1;
      }

    }
    else step++;

    // Disabling all group cells stops the solved keypad from taking further presses.
    if (state == 1) {
      solved = true;
      gateStates[groupId] = 2;

      int gid = groupId;
      if (Cell.instances != null) {
        for (int i = 0; i < Cell.instances.length; i++) {
          if (Cell.instances[i].getGroupId() == gid) {
            Cell.instances[i].enabled = false;
          }
        }
      }

      System.out.println("序列正确，门开启");
    }
  }

  final short getFrameValue(int index) {
    return GateData.frames[typeId][index][frame];
  }

  final short[] getFrameRects(int index) {
    return GateData.rects[typeId][index];
  }

  final short[] getFrameBounds(int index) {
    // The magnitude of index is a one-based rectangle number; e.g. 2 or -2 reads bounds entries 4
    // to 7.
    int rn = Math.abs(index) - 1;
    short[] rect = new short[4];
    for (int i = 0; i < rect.length; i++) {
      rect[i] = GateData.bounds[typeId][(rn << 2) + i];
    }

    return rect;
  }

  final Image getFrameImage(int index) {
    return ImageCache.get(index + 6170);
  }

  /**
   * State -1 has no frames of its own, so it uses row 0.
   */
  final int normalizeIndex(int index) {
    if (index == -1) {
      index = 0;
    }

    return index;
  }

  /**
   * Orientation 1 maps to 3, anything else to 0.
   */
  final int getVariant() {
    int type = 0;
    switch (orientation) {
    case 0:
      type = 0;
      break;
    case 1:
      type = 3;
    }

    return type;
  }

  public final void advanceFrame()
  {
    // When the opening animation (state 1) passes its last frame, the gate becomes fully open
    // (state 2).
    if (frame < GateData.frames[typeId][normalizeIndex(state)].length - 1)
      frame += 1;
    else {
      if (state == 1) {
        state = 2;
      }

      frame = 0;
    }
  }

  static void updateAll() {
    if (instances != null)
      for (int i = 0; i < instances.length; i++)
        if (instances[i].isActive())
          instances[i].advanceFrame();
  }

  /**
   * True when the attack touches any active gate not yet solved, so only closed gates block.
   */
  static boolean tryHit(int[] attack)
  {
    if (instances != null) {
      for (int i = 0; i < instances.length; i++) {
        if ((instances[i].isActive()) && 
          (!instances[i].solved) && (instances[i].hits(attack))) {
          return true;
        }

      }

      return false;
    }
    return false;
  }

  /**
   * Each active gate in view gets the next draw slot under category 16; returns the next free slot
   * so the caller can keep numbering.
   */
  static int activateInRange(int drawOrder, int[] fireRect)
  {
    if (instances != null) {
      for (int i = 0; i < instances.length; i++) {
        if ((instances[i].isActive()) && 
          (instances[i].isInView(fireRect))) {
          GameCanvas.setDrawOrder(drawOrder, 16, i, 1);
          drawOrder++;
        }

      }

      return drawOrder;
    }
    return drawOrder;
  }

  /**
   * Reuses the first inactive instance; when all are busy the request is dropped.
   */
  static void spawn(short[] params) {
    if (instances == null) {
      instances = new SequenceGate[1];
      for (int i = 0; i < instances.length; i++) {
        instances[i] = new SequenceGate();
      }
    }
    int id = -1;
    for (int i = 0; i < instances.length; i++) {
      if (!instances[i].isActive()) {
        id = i;
        break;
      }
    }

    if (id != -1)
      instances[id].configure(params);
  }

  /**
   * Format is one count byte, then one byte per group, the layout loadState reads back.
   */
  static void saveState(DataOutputStream out)
  {
    try
    {
      out.writeByte(gateStates.length);
      for (int i = 0; i < gateStates.length; i++) {
        out.writeByte(gateStates[i]);
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  static void loadState(DataInputStream in)
  {
    try {
      gateStates = new byte[in.readByte()];
      for (int i = 0; i < gateStates.length; i++) {
        gateStates[i] = in.readByte();
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }
}
