package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AntennaHubStatusGroup handles a list of antenna hub statuses.
 *
 */
public class AntennaHubStatusGroup
{
    List<AntennaHubStatus> statuses;
    private boolean modifiable = false;


    /**
     * Instantiates a new AntennaHubStatusGroup object.
     */
    AntennaHubStatusGroup()
    {
        // Groups built here start modifiable; only the field initializer sets the flag false.
        this.modifiable = true;
        this.statuses = new ArrayList<>();
    }


    /**
     * Add an Object to the AntennaHubStatusGroup.
     * 
     * @throws OctaneSdkException if the group cannot be modified
     */
    protected void addStatus( Object status )
			throws OctaneSdkException
    {
        if (!this.modifiable)
            throw new OctaneSdkException( "Illegal operation - cannot Add to AntennaHubStatusGroup object!" );

        // The cast throws ClassCastException for anything but an AntennaHubStatus, while null is
        // added as is.
        this.statuses.add( (AntennaHubStatus)status );
    }

}
