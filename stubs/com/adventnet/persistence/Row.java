// Stand-in for the host's persistence library class com.adventnet.persistence.Row (not public).
// The project uses it only as a type (DataProvider.setMetaRow, SQLQuery); no member is called.
package com.adventnet.persistence;

public class Row
{
}
