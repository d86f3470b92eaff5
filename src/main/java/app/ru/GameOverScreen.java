package app.ru;

import com.evrarex.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameOverScreen {
	
    private Image image;
    private Font font;
    private String text = "\u041a\u043E\u043D\u0435\u0446 \u0438\u0433\u0440\u044B";
    
    private int textX;
    private int textY;
    
    public GameOverScreen() {
        font = Font.getFont(Font.FACE_SYSTEM, 
                                  Font.STYLE_PLAIN,
                                           16);
         
        textX = 100;
        textY = 120;
        
        image = GraphicsUtil.loadImage("/game_fail/game_fail.png");
        
        int fonth = font.getHeight();
    }
    
    /**
     * Draws a black screen, the outlined text, then the image at the top-left corner last, so the
     * image covers the text wherever they overlap.
     */
    public final void render(Graphics G) {
        G.setColor(0x000000);
        G.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        G.setFont( font );
           G.setColor(0);
           
           // black outline around the text
           G.drawString(text, textX+1, textY, Graphics.TOP | Graphics.LEFT);
           G.drawString(text, textX-1, textY, Graphics.TOP | Graphics.LEFT);
           G.drawString(text, textX, textY+1, Graphics.TOP | Graphics.LEFT);
           G.drawString(text, textX, textY-1, Graphics.TOP | Graphics.LEFT);
           G.setColor(255,255,255);
           // textX and textY give the text's top-left corner.
           G.drawString(text, textX, textY, Graphics.TOP | Graphics.LEFT);
        
        // The full-screen clip is set so that no clip left by earlier drawing cuts off the image.
        G.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        G.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
}
