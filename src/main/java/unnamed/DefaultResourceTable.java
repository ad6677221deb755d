/*
 * Supplies fixed default layout numbers and maps image ids to resource paths and resource flags on
 * top of ResourceManager. Each lookup handles its own listed ids and hands any other id to the
 * superclass, so the two switch statements decide independently which ids are overridden.
 */
package unnamed;

public final class DefaultResourceTable extends ResourceManager {

    public final int getDefaultWidth() {
        return 14;
    }

    public final int getDefaultHeight() {
        return 104;
    }

    public final int getDefaultSpacing() {
        return 118;
    }

    /**
     * Id 57 is deliberately answered with null here instead of reaching the superclass. Ids 58, 68
     * and 69 all resolve to the same default contact image, and 68 and 69 are told apart only by
     * getImageFlag.
     */
    public final String getImagePath(int imageId) {
        String path = null;
        switch (imageId) {
            case 56 :
                path = "/facebook_title.png";
                break;
            case 57 :
                path = null;
                break;
            case 58 :
                path = "/facebook_contact_default.png";
                break;
            case 59 :
                path = "/facebook_contact_sm_default.png";
                break;
            case 61 :
                path = "/facebook_signin_animation.png";
                break;
            case 62:
                path = "/facebook_chooser_emoticons.png";
                break;
            case 63:
                path = "/facebook.png";
                break;
            case 64:
                path = "/facebook_emoticons.png";
                break;
            case 66:
                path = "/facebook_title_bg.png";
                break;
            case 74:
                path = "/status_message.png";
                break;
            case 68:
            case 69:
            	path = "/facebook_contact_default.png";
            	break;
            default :
                path = super.getImagePath(imageId);
        }
        return path;
    }

    /**
     * Ids 68 to 74 get local flags, while 70 to 73 take their paths from the superclass because
     * getImagePath does not list them. Id 74 is overridden in both methods: its path is the status
     * message image and its flag is 14.
     */
    public final int getImageFlag(int imageId) {
        int resourceFlag = 0;
        switch (imageId) {
            case 68:
            	resourceFlag = 4;
            	break;
            case 69:
            	resourceFlag = 5;
            	break;
            case 70 :
                resourceFlag = 9;
                break;
            case 71 :
                resourceFlag = 10;
                break;
            case 72	:
            	resourceFlag = 12;
            	break;	
            case 73	:
            	resourceFlag = 11;
            	break;
            case 74	:
            	resourceFlag = 14;
            	break;	
            	
            default :
                resourceFlag = super.getImageFlag(imageId);
        }
        return resourceFlag;
    }

}
