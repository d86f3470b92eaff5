/*
 * Picks a built-in text by key and splits it into lines that fit a pixel width. A '#' forces a
 * break.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class WrappedText
{
    private int maxWidth;
    private Font font;
    private String text;
    private Vector lines;

    public WrappedText(String key, int width, int unused)
    {
        font = Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The key is compared with ==, so it matches only when the same String instance as the
        // literal is passed. Any other key leaves text null.
        if(key == "help")
            text = "导航键控制方向#中间键开火/确认#数字键4向左移动#数字键6向右移动#数字键2跳起#数字键8蹲下#数字键5开火#数字7键9键更换枪支#左软键菜单#右软键商店";
        if(key == "about")
            text = "发行:示例工作室#客服电话：#000-0000-0000#邮箱:service@publisher.example";
        maxWidth = width;
        lines = new Vector();
        lines = wrap(text);
    }

    /**
     * Sums character widths across the text. When the running width reaches maxWidth, the line
     * ends before the current character, which then starts the next line. A '#' ends the line and
     * is dropped. Example: maxWidth 30 and 10-pixel characters turn "abcd" into "ab" and "cd".
     */
    private Vector wrap(String inputText)
    {
        Vector wrappedLines = new Vector();
        int textWidth = 0;
        int lineStart = 0;
        int lineLength = 0;

        for(int i = 0; i < inputText.length(); i++)
        {
            lineLength++;
            textWidth += font.charWidth(inputText.charAt(i));

            if(textWidth < maxWidth && inputText.charAt(i) != '#')
                continue;

            if(inputText.charAt(i) != '#')
            {
                wrappedLines.addElement(inputText.substring(lineStart, i));
                textWidth = 0;
                lineStart = i;
            } else
            {
                wrappedLines.addElement(inputText.substring(lineStart, i));
                textWidth = 0;
                lineStart = i + 1;
            }
        }

        // By the end, lineLength equals the text length, so this adds whatever follows the last
        // break.
        wrappedLines.addElement(inputText.substring(lineStart, lineLength));
        return wrappedLines;
    }

    public final Vector getLines()
    {
        return lines;
    }
}
