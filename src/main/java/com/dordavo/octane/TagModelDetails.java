package com.dordavo.octane;

/**
 * Represents model-specific parameters for known RFID tags. Use this class to determine the model of a given tag.
 */
public class TagModelDetails {

    /**
     * Initializes a new instance of the TagModelDetails class.
     */
    protected TagModelDetails() {
        init();
    }

    private void init() {
        TagModelName modelName = TagModelName.Other;
    }

    /**
     * Constructs a TagModelDetails.
     *
     * @param tid Specifies the tag TID value.
     */
    protected TagModelDetails(String tid) {
        // The TID must be at least eight hex characters, or substring throws
        // StringIndexOutOfBoundsException; a null tid throws NullPointerException.
        String xpc = tid.substring(0, 4).toUpperCase(); // first 16 bits of the TID

        // Characters 4 to 7 are read as a 16-bit model code; non-hex text throws
        // NumberFormatException.
        int code = Integer.parseInt(tid.substring(4, 8).toUpperCase(), 16); // 16 bit model code
        // An unknown code maps to Other rather than null, so the switch below always receives a
        // constant.
        TagModelName tagModel = TagModelName.fromCode(code);
        init();

        // A model is resolved only when the first four characters equal "E280"; any other prefix
        // leaves the model as Other.
        if (xpc.equals("E280")) {
            TagModelName modelName;

            // Each known model maps to itself and any other code maps to Other, but the result is
            // held in a local and is not stored on the instance.
            switch (tagModel) {
                case Monza4QT:
                    modelName = TagModelName.Monza4QT;
                    break;
                case Monza4U:
                    modelName = TagModelName.Monza4U;
                    break;
                case Monza4E:
                    modelName = TagModelName.Monza4E;
                    break;
                case Monza4D:
                    modelName = TagModelName.Monza4D;
                    break;
                case Monza5:
                    modelName = TagModelName.Monza5;
                    break;
                case Monza5U:
                    modelName = TagModelName.Monza5U;
                    break;
                case MonzaX_2K_Dura:
                    modelName = TagModelName.MonzaX_2K_Dura;
                    break;
                case MonzaX_8K_Dura:
                    modelName = TagModelName.MonzaX_8K_Dura;
                    break;
                case MonzaR6:
                    modelName = TagModelName.MonzaR6;
                    break;
                case MonzaR6_P:
                    modelName = TagModelName.MonzaR6_P;
                    break;
                case MonzaS6_C:
                    modelName = TagModelName.MonzaS6_C;
                    break;
                case MonzaR6_A:
                    modelName = TagModelName.MonzaR6_A;
                    break;
                default:
                    modelName = TagModelName.Other;
                    break;
            }
        }
    }
}
