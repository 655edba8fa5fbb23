/*
 * Loads an image resource by file name, and splits strings on a separator.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ImageHolder {
   public Image image;

   public ImageHolder(int id, String fileName, int flags) {
      try {
         // The name is read from the resource root; on an IOException, image stays null.
         this.image = Image.createImage("/" + fileName);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public ImageHolder() {}

   /**
    * separator must be non-empty, since indexOf("") is 0 and text would never shrink. "a,b,,"
    * split on "," gives a, b, "" and "".
    */
   public static String[] split(String text, String separator) {
      Vector parts = new Vector();

      int index;
      while((index = text.indexOf(separator)) >= 0) {
         parts.addElement(text.substring(0, index));
         text = text.substring(index + separator.length());
      }

      parts.addElement(text);
      String[] result = new String[parts.size()];
      if(parts.size() > 0) {
         for(index = 0; index < parts.size(); ++index) {
            result[index] = (String)parts.elementAt(index);
         }
      }

      return result;
   }
}
