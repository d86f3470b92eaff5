package com.evrarex.rpg;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
  implements Region
{
  private static int blinkFrame = 0;
  // x of particle i is stored at [i << 1], its y at [(i << 1) + 1]
  private static short[] particles = new short[70];
  private static int particleTick = 0;
  private static Random random = new Random();
  private static int selectedSlot = 0;
  private static int pageIndex = 0;

  public static void drawMainMenu(Graphics g)
  {
    try
    {
      switch (GameCanvas.pendingState)
      {
      case 0:
        // Wraps through 0..61 and restarts at 0.
        GameCanvas.flashPhase = (GameCanvas.flashPhase > 60 ? 0 : GameCanvas.flashPhase + 1);

        g.setClip(0, 0, 320, 240);
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);

        g.drawImage(ImageCache.get(5200), 160, 0, Graphics.TOP | Graphics.HCENTER);

        g.setClip(0, 0, 320, 240);

        // Counts 0..15, so the arrows below sit still for 8 frames and shift 2 pixels for the next
        // 8.
        blinkFrame = (++blinkFrame > 15 ? 0 : blinkFrame);

        int dx = blinkFrame < 8 ? 0 : 2;

        // Both arrows are placed around half the width of image 5201. For a 78-pixel-wide image,
        // bx = 160 - 39 - 33 = 88 and by = 160 + 39 + 10 = 209.
        int bx = 160 - (ImageCache.get(5201).getWidth() >> 1) - 33;
        int by = 160 + (ImageCache.get(5201).getWidth() >> 1) + 10;

        g.drawImage(ImageCache.get(5203), bx - dx, 208, Graphics.TOP | Graphics.LEFT);

        GameState.drawRegion(g, ImageCache.get(5203), 0, 0, 23, 15, 2, by + dx, 208, Graphics.TOP | Graphics.LEFT);

        // The sound entry (menuIndex 2) picks its row from the sound flag: y 40 when off, y 120
        // when on. Other entries use row menuIndex * 20.
        if (GameState.cursor != 2) {
          GameState.drawRegion(g, ImageCache.get(5201), 0, GameState.cursor * 20, 78, 20, 0, 160, 205, Graphics.TOP | Graphics.HCENTER);
        }
        else if (!Screens.soundEnabled) {
          GameState.drawRegion(g, ImageCache.get(5201), 0, 40, 78, 20, 0, 160, 205, Graphics.TOP | Graphics.HCENTER);
        }
        else {
          GameState.drawRegion(g, ImageCache.get(5201), 0, 120, 78, 20, 0, 160, 205, Graphics.TOP | Graphics.HCENTER);
        }

        int length = particles.length >> 1;
        // Fixed at 2, so only the second case below runs.
        int direction = 2;
        // Cycles 0, 1, 2. Reaching 2 moves the particles and resets the counter, so they move
        // every second frame.
        particleTick = (particleTick > 1 ? 0 : particleTick + 1);

        if (particleTick > 1)
        {
          particleTick = 0;
          for (int i = length - 1; i >= 0; i--) {
            switch (direction) {
            case 1:
              particles[(i << 1) + 1] -= 2;
              particles[i << 1] = (short)(particles[((i << 1) + 1)] >= 0 ? particles[i << 1] : randomInt(0, 320));
              particles[((i << 1) + 1)] = (short)(particles[((i << 1) + 1)] >= 0 ? particles[((i << 1) + 1)] : randomInt(240, 100));
              break;
            case 2:
              // Particles drift 2 left and 2 up per step. Once y goes negative, the particle
              // respawns off screen.
              particles[i << 1] -= 2;

              particles[(i << 1) + 1] -= 2;
              // New x is 320..360 inclusive, past the right edge.
              particles[i << 1] = (short)(particles[((i << 1) + 1)] >= 0 ? particles[i << 1] : randomInt(320, 360));
              // randomInt(240, 100) has a negative range. Java's % keeps the dividend's sign, so
              // this gives 240 + 0..138, which is 240..378, below the screen.
              particles[((i << 1) + 1)] = (short)(particles[((i << 1) + 1)] >= 0 ? particles[((i << 1) + 1)] : randomInt(240, 100));
            }
          }
        }

        int index = 0;
        g.setClip(0, 0, 320, 240);

        // Reuses direction as the particle index. index cycles 1, 2, 3, 4, 0, so neighbouring
        // particles show different frames.
        for (direction = length - 1; direction >= 0; direction--) {
          g.setClip(0, 0, 320, 240);
          index = index > 3 ? 0 : ++index;
          GameState.drawFrame(g, particles[direction << 1] - 84, particles[((direction << 1) + 1)] - 10, 12, 7, index, ImageCache.get(5202));
        }
        break;
      case 2:
        drawBackground(g);
        GameState.drawRegion(g, ImageCache.get(5214), 0, 0, 137, 32, 0, 160, 50, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(ImageCache.get(5203), 54, 35 + 40 * (selectedSlot + 1), Graphics.TOP | Graphics.LEFT);

        String[] names = { "存档一", "存档二", "存档三", "存档四" };
        int[] time = new int[3];
        // saveSlots holds pairs: [2i] is 1 for a used slot and [2i+1] is the play time in seconds.
        // names has 4 entries, so at most 8 ints are readable.
        for (int i = 0; i < GameState.saveSlots.length >> 1; i++) {
          GameState.drawText(g, names[i], 82, 32 + 40 * (i + 1), 16777215, 20);
          if (GameState.saveSlots[(i << 1)] == 1) {
            // Splits seconds into h:m:s. For example, 3725 gives 1, 2 and 5, shown as 01：02：05.
            time[0] = (GameState.saveSlots[((i << 1) + 1)] / 3600);
            time[1] = ((GameState.saveSlots[((i << 1) + 1)] - time[0] * 3600) / 60);
            time[2] = (GameState.saveSlots[((i << 1) + 1)] - time[0] * 3600 - time[1] * 60);
            GameState.drawText(g, (time[0] < 10 ? "0" : "") + time[0] + "：" + (time[1] < 10 ? "0" : "") + time[1] + "：" + (time[2] < 10 ? "0" : "") + time[2], 160, 50 + 40 * (i + 1), 16777215, 17);
          }
          else {
            GameState.drawText(g, "无记录", 160, 50 + 40 * (i + 1), 16777215, 17);
          }
        }

        break;
      case 4:
        drawPagedList(g, 50, Levels.helpLines, 17);

        GameState.drawRegion(g, ImageCache.get(5214), 0, 32, 137, 36, 0, 160, 45, Graphics.BOTTOM | Graphics.HCENTER);
        break;
      case 5:

        drawPagedList(g, 50, new String[] { "公司简称：", "示例工作室", "电话：", "000-00000000-0000", "客服邮箱：", "support@studio.example" }, 17);

        GameState.drawRegion(g, ImageCache.get(5214), 0, 68, 137, 33, 0, 160, 45, Graphics.BOTTOM | Graphics.HCENTER);
        break;
      }

      Transition.drawEffect(g);
    }
    catch (Exception e) {
      System.out.println("drawMainMenu error " + e);
    }
  }

  public final void onKey(int key)
  {
    // Keys are ignored while a transition runs, but tick still advances by 2 below.
    if (Transition.transitionType == 0) {
      switch (GameCanvas.pendingState) {
      case 0:
        switch (key) {
        case 16:
        case 4096:
          switch (GameState.cursor) {
          case 0:
            if (Transition.transitionType == 0) {
              Transition.transitionType = 100;
              Transition.offset = 0;
            }
            break;
          case 1:
            // A failed load leaves 8 zeros: four empty slots, none loadable.
            if (!GameState.loadSaveSlots()) {
              GameState.saveSlots = new int[8];
            }
            GameCanvas.pendingState = 2;
            break;
          case 2:
            if (!Screens.soundEnabled) {
              Screens.soundEnabled = true;
              Screens.playMusic(3);
              Screens.setVolume(20);
            } else {
              Screens.soundEnabled = false;
              Screens.stop();
              Screens.setVolume(-20);
            }
            break;
          case 3:
            if (Transition.transitionType == 0) {
              Transition.pickRandomEffect();
              Transition.offset = 0;
              GameCanvas.savedState = 4;
            }
            break;
          case 4:
            if (Transition.transitionType == 0) {
              Transition.pickRandomEffect();
              Transition.offset = 0;
              GameCanvas.savedState = 5;
            }
            break;
          case 5:
            Screens.stop();
            // Sound is stopped before gameState changes to -1.
            GameCanvas.gameState = -1;
          }

          break;
        case 131072:
          GameState.selectNext(5, 0);
          GameCanvas.flashPhase = 0;
          break;
        case 65536:
          GameState.selectPrevious(0, 5);
          GameCanvas.flashPhase = 0;
        }

        break;
      case 2:
        switch (key)
        {
        case 16384:
        case 1:
          // The slot wraps within 0..3 in both directions.
          selectedSlot = (--selectedSlot >= 0 ? selectedSlot : 3);
          break;
        case 32768:
        case 2:
          selectedSlot = (++selectedSlot < 4 ? selectedSlot : 0);
          break;
        case 16:
        case 4096:
          // Only slots whose flag is 1 can be entered.
          if (GameState.saveSlots[(selectedSlot << 1)] == 1) {
            GameCanvas.enterStage(selectedSlot, 0);
          }

          break;
        case 8192:
          if (Transition.transitionType == 0) {
            Transition.pickRandomEffect();
            Transition.offset = 0;
            GameCanvas.savedState = 0;
            selectedSlot = 0;
          }
        }

        break;
      case 3:
        switch (key) {
        case 16:
        case 4096:
          // Acts only when the choice differs from the current setting, so confirming again does
          // not restart the music.
          if ((GameState.cursor == 0) && (!Screens.soundEnabled)) {
            Screens.soundEnabled = true;
            Screens.setVolume(20);
            Screens.playMusic(3);
          } else if ((GameState.cursor == 1) && (Screens.soundEnabled)) {
            Screens.soundEnabled = false;
            Screens.setVolume(0);
            Screens.stop();
          }
          break;
        case 16384:
          GameState.selectPrevious(0, 1);
          break;
        case 32768:
          GameState.selectNext(1, 0);
          break;
        case 8192:
          if (Transition.transitionType == 0) {
            Transition.transitionType = 2;
            Transition.offset = 0;
            GameCanvas.savedState = 0;
          }
          GameState.cursor = 0;
        }
        break;
      case 4:
        // Every key goes to the pager first, and 8192 additionally leaves the screen with the page
        // reset to 0.
        scrollPage(key, Levels.helpLines);
        switch (key) {
        case 8192:
          if (Transition.transitionType == 0) {
            Transition.pickRandomEffect();
            Transition.offset = 0;
            pageIndex = 0;
            GameCanvas.savedState = 0;
          }

          break;
        }
        break;
      case 5:
        scrollPage(key, Strings.getLines(36));
        switch (key) {
        case 8192:
          if (Transition.transitionType == 0) {
            Transition.pickRandomEffect();
            Transition.offset = 0;
            pageIndex = 0;
            GameCanvas.savedState = 0;
          }

          break;
        }
      }
    }

    Transition.offset += 2;
  }

  /**
   * Resets run before the new-game values are set. The actor is placed at the same spot and facing
   * that changeMap receives.
   */
  static void startGame()
  {
    GameState.session.reset();
    GameCanvas.initArrays();
    PlayerStats.reset();
    GameCanvas.resetFightStats();
    Transition.reset();
    GameCanvas.resetFade();
    Effects.init(6);
    GameCanvas.resetDialog();
    PlayerStats.money = 1000;
    Counters.elapsed = 0;
    Counters.total = 0;
    GameCanvas.heroes[0].resetStats();
    GameCanvas.setFadeStart(135);
    GameCanvas.setFadeState(4);
    // The slot is selected first because the next line flags whatever Slots.current() returns.
    Slots.select(0);
    Slots.flags[Slots.current()] = 1;
    GameCanvas.setTeamCount(1);
    GameCanvas.playerActors[0].place(36, 102, 1);
    GameCanvas.changeMap(6, 36, 102, 1);
    Strings.reset();
    Sfx.reset();
    StoryScene.reset();
  }

  public static void drawConfirmDialog(Graphics g)
  {
    g.setClip(0, 0, 320, 240);
    g.setColor(0);
    g.fillRect(0, 0, 320, 240);
    String label = Strings.get(35, 24) + Strings.get(35, 41) + Strings.get(35, 25);
    GameState.drawBorderedString(g, label, 160, 23, 17, 13561798, 0);

    GameState.drawBorderedString(g, "是", 5, 238, 36, 13561798, 0);
    GameState.drawBorderedString(g, "否", 295, 238, 36, 13561798, 0);
  }

  /**
   * Inclusive range when max >= min. For example, (320, 360) yields 320..360.
   */
  private static final int randomInt(int min, int max)
  {
    return Math.abs(random.nextInt()) % (max - min + 1) + min;
  }

  public static void drawRotatedImage(Graphics g, int x, int y, int type, Image img)
  {
    drawTransformedRegion(g, 0, 0, img.getWidth(), img.getHeight(), type, x, y, img, 20);
  }

  public static void drawTransformedRegion(Graphics g, int x, int y, int width, int height, int type, int sx, int sy, Image image, int anchor) {
    g.setClip(0, 0, 320, 240);

    // Remaps codes 0..7 before drawing. Any other value passes through unchanged.
    switch (type) {
    case 0:
      type = 6;
      break;
    case 1:
      type = 5;
      break;
    case 2:
      type = 3;
      break;
    case 3:
      type = 0;
      break;
    case 4:
      type = 4;
      break;
    case 5:
      type = 7;
      break;
    case 6:
      type = 2;
      break;
    case 7:
      type = 1;
    }

    GameState.drawRegion(g, image, 0, 0, width, height, type, sx, sy, Graphics.TOP | Graphics.LEFT);
  }

  private static void drawBackground(Graphics g)
  {
    g.setClip(0, 0, 320, 240);
    g.drawImage(ImageCache.get(5200), 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(ImageCache.get(5215), 160, 120, Graphics.VCENTER | Graphics.HCENTER);
  }

  /**
   * Shows 8 lines per page, 22 pixels apart, starting from line pageIndex * 8.
   */
  private static void drawPagedList(Graphics g, int x, String[] lines, int anchor) {
    drawBackground(g);
    g.setColor(0);
    for (int i = 0; i < 8; i++) {
      if (i + (pageIndex << 3) < lines.length) {
        g.drawString(lines[(i + (pageIndex << 3))], 160, 50 + i * 22, Graphics.TOP | Graphics.HCENTER);
      }
    }

    // Page total is lines.length / 8 + 1. For example, 17 lines give "1/3" through "3/3".
    g.drawString((pageIndex + 1) + "/" + (lines.length / 8 + 1), 160, 235, Graphics.BOTTOM | Graphics.HCENTER);
  }

  private static void scrollPage(int direction, String[] data) {
    switch (direction) {
    case 16384:
    case 65536:
    case 1:
    case 4:
      // pageIndex wraps within 0..data.length / 8, the same range the page counter shows.
      pageIndex = (--pageIndex >= 0 ? pageIndex : data.length / 8);
      break;
    case 32768:
    case 131072:
    case 2:
    case 8:
      pageIndex = (++pageIndex <= data.length / 8 ? pageIndex : 0);
    }
  }
}
