package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AntennaStatusGroup handles a list of antenna statuses.
 *
 */
public class AntennaStatusGroup
{
    List<AntennaStatus> statuses;
    private boolean modifiable = false;


    /**
     * Instantiates a new AntennaStatusGroup object.
     */
    AntennaStatusGroup()
    {
        // Groups built here start modifiable; only the field initializer sets the flag false.
        this.modifiable = true;
        this.statuses = new ArrayList<>();
    }


    /**
     * Add an Object to the AntennaStatusGroup.
     * 
     * @throws OctaneSdkException if the group cannot be modified
     */
    protected void addStatus( Object status )
			throws OctaneSdkException
    {
        if (!this.modifiable)
            throw new OctaneSdkException( "Invalid operation - cannot Add to AntennaStatusGroup object!" );

        // The cast throws ClassCastException for anything but an AntennaStatus, while null is
        // added as is.
        this.statuses.add( (AntennaStatus) status );
    }

}
