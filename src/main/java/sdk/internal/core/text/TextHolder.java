/*
 * Holds a title and subtitle, each starting as an empty string, never null.
 */
package sdk.internal.core.text;

public class TextHolder {

    public String title = "";
    public String subtitle = "";

    public String getTitle(){
        return title;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public void setVisible(boolean visible){

    }
}
