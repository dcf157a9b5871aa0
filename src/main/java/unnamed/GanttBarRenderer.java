/*
 * Positions and paints one Gantt bar at a time. configure computes the bar's rectangle on the
 * timeline from the link's task and sets a label's text, border and background color. paint then
 * draws that label inside the rectangle, plus a corner triangle for partial links. configure must
 * run before each paint, and paint does nothing when the last configure returned false. The
 * rectangle and saved clip are static, so every renderer shares them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

public final class GanttBarRenderer
{

	public final boolean configure( TaskResourceLink link,
									TimeLinePanel     timeLine,
									int               row,
									int               rowHeight,
									int               startOffset,
									int               slot,
									int               slotCount )
	{
		painted = false ;

		if( slot >= 0 && slot < slotCount )
		{
			flagged = link.isPartial() ;
			TaskNode task  = link.task ;

			long workStartTime = task.getStartDate() + startOffset ;
			int  slotHeight    = Math.max( rowHeight / slotCount, 1 ) ;
			// Each row is split into slotCount lanes. For rowHeight 20, slotCount 3 and slot 1:
			// slotHeight is 6, and the offset is 20*1/3 + 6/2 = 9, so the bar's top is row*20 + 9.
			int  ySlotOffset   = ((rowHeight * slot) / slotCount) + ((slotHeight / 2)) ;
			int  barXPosition  = timeLine.xForTime( workStartTime ) ;
			int  workBarLength = timeLine.durationToPixels( task.getDuration() ) ;

			barBounds.setBounds( barXPosition, row * rowHeight + ySlotOffset, workBarLength, slotHeight ) ;
			label.setBounds( barBounds ) ;

			// Label text is the task's id followed by its name.
			label.setText( task.getId().toString() + "-" + task.getName() ) ;
			if( task.isLeaf() )
			{
				label.setBorder( blueBorder ) ;
				label.setBackground( Color.BLUE ) ;
			}
			else
			{
				label.setBorder( blackBorder ) ;
				label.setBackground( Color.BLACK ) ;
			}

			painted = true ;
		}

		return painted ;
	}

	public final void paint( final Graphics2D g2d )
	{
		if( painted )
		{
			// Saves the caller's clip, and later restores it and undoes the translation, so the
			// caller's Graphics2D is left as it was.
			g2d.getClipBounds( savedClip ) ;
			g2d.clip( barBounds ) ;
			g2d.translate( barBounds.x, barBounds.y ) ;

			if( flagged )
			{
				// The triangle spans three quarters of the bar's shorter side from its top-left
				// corner. It is filled with the label's background color, which is blue for leaf
				// tasks and black otherwise.
				int size = (Math.min( barBounds.height, barBounds.width ) * 3) / 4 ;
				triangle.setPoint( 0, 0, 0 ) ;
				triangle.setPoint( 1, size, 0 ) ;
				triangle.setPoint( 2, 0, size ) ;

				g2d.setColor( label.getBackground() ) ;
				g2d.fill( triangle ) ;
			}

			label.paint( g2d ) ;

			g2d.translate( -barBounds.x, -barBounds.y  ) ;

			g2d.setClip( savedClip ) ;
		}
	}

	public GanttBarRenderer()
	{
		super() ;
		label.setBorder( blueBorder ) ;
		label.setOpaque( false ) ;
	}

	private final JLabel         label     = new JLabel( "Blank" ) ;
	private boolean              painted   = false ;
	private MutablePolygon       triangle  = new MutablePolygon( 3 ) ;
	private boolean              flagged   = false ;

	private final static Border  blackBorder  = BorderFactory.createLineBorder( Color.BLACK ) ;
	private final static Border  blueBorder   = BorderFactory.createLineBorder( Color.BLUE ) ;
	private final static Rectangle savedClip = new Rectangle() ;
	private final static Rectangle barBounds = new Rectangle() ;
}
