package unnamed;

final class Slot {
				
			// =========================================================================
			// A single slot of a TileGrid.
			// =========================================================================
			
			public int index;
			
			public int count = 0;
			
			public int level = 0;
			
			/** Creates a new slot. */
			Slot(TileGrid grid) {
			}
			
			
		}
