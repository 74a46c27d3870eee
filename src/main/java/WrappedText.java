import java.util.Vector;

/** Generic string that supports base engine auto-wrapping functionality. */
public final class WrappedText
{

// variables

	/** Determines whether a space character (true) is needed to break a line due to size. */
	static public boolean breakOnSpace = true;

// fields

	private String text;

// constructors

	public WrappedText() { }

	public WrappedText( String text ) { this.text = text; }

// methods

	public final String getText() { return text; }

	/** Returns this string followed by the given one. */
	public final WrappedText concat( WrappedText concatString )
	{
		// With no text of its own this returns the argument itself, not a copy; a null argument
		// throws.
		if ( text == null ) return concatString;
		else if ( concatString.text != null ) return new WrappedText( text.concat( concatString.text ) );

		else return this;
	}

	/** Returns the character at a given index. */
	private char charAt( int index )
	{
		return text.charAt( index );
	}

	/** Returns true if the given string is equal to this one. */
	public final boolean equalsText( WrappedText string )
	{
		return text.equals( string.text );
	}

	/** Returns the number of characters in this string. */
	public final int length()
	{
		return text.length();
	}

	/** Replaces all instances of a character with a string. */
	public final WrappedText replace( char stringToReplace, String replacementString )
	{
		// insert the new String over the old one
		final StringBuffer temp = new StringBuffer();
		int currentIndex = 0;
		try
		{
			int location;
			// Each occurrence of the character is replaced by the whole string: '_' replaced by
			// "--" turns "a_b" into "a--b".
			while ( ( location = text.indexOf( stringToReplace, currentIndex ) ) >= 0 )
			{
				temp.append( text.substring( currentIndex, location ) );
				temp.append( replacementString );
				currentIndex = location + 1;
			}

			temp.append( text.substring( currentIndex ) );
		}
		catch ( IndexOutOfBoundsException ex ) { }
		return new WrappedText( temp.toString() );
	}

	/** Creates a new string from the given substring. */
	public final WrappedText substring( int beginIndex, int endIndex )
	{
		return new WrappedText( text.substring( beginIndex, endIndex ) );
	}

	/** Creates a new line without any spaces on the ends. */
	private WrappedText trim()
	{
		final int len = text.length();

		if ( len > 0 )
		{
			// skip left-over space
			int start = 0, end = len - 1;
			while ( start < len && charAt( start ) == ' ' ) ++start;

			while ( end > 0 && charAt( end ) == ' ' ) --end;

			// Only the space character is trimmed, so "  ab " becomes "ab" and a line of spaces
			// becomes empty.
			if ( start == len ) return substring( 0, 0 );  // only spaces

			if ( start >= 0 && end < len && start <= end ) return substring( start, end + 1 );
		}

		return this;  // no whitespace found or empty string
	}

	/** Same as <code>wrapLines</code>. */
	public final WrappedText[] wrap( int maxWidth, TextLabel font )
	{
		return wrapLines( maxWidth, font );
	}

	/**
	 * Splits this string at newlines and wraps each line, at spaces (or anywhere when <code>breakOnSpace</code> is
	 * false), so that no piece measured by <code>font</code> is wider than <code>maxWidth</code> where it can be
	 * avoided. Each element in the new array represents a line of text.
	 *
	 * @param	maxWidth	max width in pixels of a single line
	 * @param	font	font used to render string
	 * @return	wrapped lines, or null if no font is given
	 */
	public final WrappedText[] wrapLines( int maxWidth, TextLabel font )
	{
		if ( font != null )
		{
			final Vector lines = new Vector();  // vector of trimmed lines

			// number of characters in the text
			final int count = text.length();

			int newline,  // next newline char instance 
				current = 0;  // start of the current line

			// fill lines vector with trimmed lines
			do
			{
				// newline char default location
				if ( ( newline = text.indexOf( '\n', current ) ) == -1 ) newline = count;

				// A text ending in a newline yields no trailing empty line, while an empty text
				// yields one empty line; blank lines in between are kept.
				lines.addElement( substring( current, newline ).trim() );
			}
			while ( ( current = newline + 1 ) < count );

			// split lines into words, then join words up to max width
			WrappedText word,  // piece measured against max width
				// line to wrap
				copiedLine;
			// Lines are processed from last to first, so pieces inserted at dest never shift the
			// lines still waiting to be wrapped.
			for ( int dest, line = lines.size() - 1; line >= 0; --line )
			{
				word = ( WrappedText ) lines.elementAt( line );
				// Empty lines stay in place without wrapping.
				if ( word != null && word.text.length() > 0 )
				{
					lines.removeElementAt( line );

					// keep the whole line while pieces are cut from it
					copiedLine = word;

					final int length = copiedLine.text.length();

					current = 0;  // start of the current piece
					dest = line;  // first line of this text block
					// With breakOnSpace false every character ends a piece, so a piece grows one
					// character at a time until it is too wide.
					for ( int i = 0; i < length; ++i )
					{
						// tokenize around space or end of copiedLine
						if ( copiedLine.charAt( i ) == ' ' || i == length - 1 || !breakOnSpace )
						{
							// break on space or end of string
							final int nextWord = i == length - 1 || !breakOnSpace ? i + 1 : i;

							word = copiedLine.substring( current, nextWord );

							// string length is greater than max
							if ( font.measureWidth( word ) > maxWidth )
							{
								if ( !breakOnSpace )
								{
									// split before the last char
									final int lastChar = word.text.length() - 1;

									lines.insertElementAt( word.substring( 0, lastChar ), dest );

									current += lastChar;

									// the last char starts a line of its own
									if ( i == length - 1 ) lines.insertElementAt( copiedLine.substring( current, length ), dest + 1 );
								}
								else
								{
									// split just before the previous word
									final int lastWord = word.text.lastIndexOf( ' ' );
									// A piece with no space, meaning a single word wider than
									// maxWidth, is kept whole on its own line.
									if ( lastWord >= 0 )
									{
										lines.insertElementAt( word.substring( 0, lastWord ), dest );
										// Backs up to the space after the last fitting word; the
										// loop's increment then moves past it.
										i = current + lastWord;  // resume at the split point
									}
									else lines.insertElementAt( word, dest );

									current = i + 1;  // skip space
								}

								// dest moves below the line just emitted, so the next piece
								// follows it.
								++dest;
							}
							else if ( i == length - 1 )  // end line
							{
								// add final piece when end of copiedLine is reached
								lines.insertElementAt( word, dest );
							}
						}
					}
				}
			}

			// transfer lines vector to strings
			final WrappedText[] textLines = new WrappedText[ lines.size() ];
			for ( int i = 0; i < textLines.length; ++i ) textLines[ i ] = ( WrappedText ) lines.elementAt( i );

			// return wrapped text
			return textLines;
		}

		return null;  // there's nothing to wrap for null values
	}
}
