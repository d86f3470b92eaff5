package app.ru;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PauseScreen {
    private String text;
    private Font font;
    
    public PauseScreen() {
        text = "\u041F\u0430\u0443\u0437\u0430";
        font = Font.getFont(Font.FACE_SYSTEM, 
                                  Font.STYLE_PLAIN,
                                           8);
         
    }
    
    /**
     * Anchor 20 is TOP|LEFT. x is half the screen minus twice the sample character's width, and y
     * is one font height above the middle. Four black copies shifted by one pixel sit under the
     * white text.
     */
    public final void render(Graphics G) {
        G.setFont( font );
           G.setColor(0);
           
           // black outline around the text
           G.drawString(text, 
                       GameCanvas.screenWidth/2-2*font.charWidth( '游'  )+1, 
                        GameCanvas.screenHeight/2-font.getHeight(), 
                        Graphics.TOP | Graphics.LEFT );
           G.drawString(text, 
                       GameCanvas.screenWidth/2-2*font.charWidth( '游'  )-1, 
                        GameCanvas.screenHeight/2-font.getHeight(), 
                        Graphics.TOP | Graphics.LEFT );
           G.drawString(text, 
                        GameCanvas.screenWidth/2-2*font.charWidth( '游'  ), 
                        GameCanvas.screenHeight/2-font.getHeight()+1,
                        Graphics.TOP | Graphics.LEFT );
           G.drawString(text, 
                        GameCanvas.screenWidth/2-2*font.charWidth( '游'  ), 
                        GameCanvas.screenHeight/2-font.getHeight()-1,
                        Graphics.TOP | Graphics.LEFT );
           G.setColor(255,255,255);
           G.drawString(text, 
                      GameCanvas.screenWidth/2-2*font.charWidth( '游'  ), 
                        GameCanvas.screenHeight/2-font.getHeight(), 
                        Graphics.TOP | Graphics.LEFT );
    }
    
}
