/*
 * Holds a list of AntennaConfig entries and lets callers walk them with for-each or enable every
 * one at once.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class AntennaConfigGroup.
 *
 */
public class AntennaConfigGroup implements Iterable<AntennaConfig>
{
  private ArrayList<AntennaConfig> antennaConfigs;
  private boolean locked = false;

  AntennaConfigGroup()
  {
    this.antennaConfigs = new ArrayList<>();
    this.locked = false;
  }

  /**
   * Numbers the configs 1 through antennaCount, so a count of 4 gives ports 1 to 4; zero or less
   * leaves the group empty.
   */
  AntennaConfigGroup( long antennaCount )
  {
    short i;

    this.antennaConfigs = new ArrayList<>();
    for (i = 1; i <= antennaCount; i++)
      this.antennaConfigs.add( new AntennaConfig( i ) );

    this.locked = false;
  }

  /**
   * For each antenna port, enable the antenna.
   */
  public void enableAll()
  {
    for (AntennaConfig ac : this.antennaConfigs)
    {
      ac.setEnabled( true );
    }
  }

  /**
   * Checks if this list is locked.
   *
   * @return true, if locked
   */
  public boolean isLocked() {
    return this.locked;
  }

  /**
   * Hands out the backing list's own iterator, so removing through it changes the group.
   */
  @Override
  public Iterator<AntennaConfig> iterator()
  {
    return antennaConfigs.iterator();
  }

  private boolean polarizationControlEnabled;

  public boolean isPolarizationControlEnabled() {
    return polarizationControlEnabled;
  }
}
