/*
 * A MixerProvider offering one mixer, whose only line is a signed, little-endian 16-bit stereo
 * 44.1 kHz source line. The mixer and its lines share the open flag and the lack of controls
 * through Quiet. NullLine takes each write, sleeps for as long as those frames would take to play,
 * and counts the frames, so its position moves forward in step with time.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card in the tests, which run on machines with none: a mixer whose lines take the
 * sound in real time and play it into nothing, so that MicroEmulator's MIDI players start, play and end.
 */
public final class NullAudio extends MixerProvider
{
	/**
	 * The empty braces make an anonymous subclass, because the Mixer.Info constructor is
	 * protected.
	 */
	private static final Mixer.Info mixerInfo = new Mixer.Info( "Null", "Program tests", "plays into nothing", "1" ) { };

	private static final Line.Info lineInfo = new DataLine.Info( SourceDataLine.class, new AudioFormat( 44100, 16, 2, true, false ) );

	public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { mixerInfo }; }

	/**
	 * Each call gives a new mixer, so no open state is shared between callers.
	 */
	public Mixer getMixer( Mixer.Info info ) { return new NullMixer(); }

	/** What a mixer and its lines do alike: open, close, no controls. */
	private static class Quiet implements Line
	{
		boolean open;

		public Line.Info getLineInfo() { return lineInfo; }
		public void open() { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public Control[] getControls() { return new Control[ 0 ]; }
		public boolean isControlSupported( Control.Type type ) { return false; }
		/**
		 * With no controls, any request throws, as the Line contract does for an unsupported type.
		 */
		public Control getControl( Control.Type type ) { throw new IllegalArgumentException( "no controls" ); }
		public void addLineListener( LineListener listener ) { }
		public void removeLineListener( LineListener listener ) { }
	}

	private static final class NullMixer extends Quiet implements Mixer
	{
		public Mixer.Info getMixerInfo() { return mixerInfo; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[] { lineInfo }; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[ 0 ]; }
		public Line.Info[] getSourceLineInfo( Line.Info info ) { return getSourceLineInfo(); }
		public Line.Info[] getTargetLineInfo( Line.Info info ) { return getTargetLineInfo(); }
		/**
		 * Only source lines are supported; nothing can be recorded.
		 */
		public boolean isLineSupported( Line.Info info ) { return info.getLineClass() == SourceDataLine.class; }
		public Line getLine( Line.Info info ) { return new NullLine(); }
		/**
		 * NOT_SPECIFIED means no set limit on the lines.
		 */
		public int getMaxLines( Line.Info info ) { return AudioSystem.NOT_SPECIFIED; }
		/**
		 * Lines handed out are not tracked, so both lists are always empty.
		 */
		public Line[] getSourceLines() { return new Line[ 0 ]; }
		public Line[] getTargetLines() { return new Line[ 0 ]; }
		public void synchronize( Line[] lines, boolean maintainSync ) { }
		public void unsynchronize( Line[] lines ) { }
		public boolean isSynchronizationSupported( Line[] lines, boolean maintainSync ) { return false; }
	}

	/** A line that takes the bytes as fast as a card would play them. */
	private static final class NullLine extends Quiet implements SourceDataLine
	{
		private AudioFormat format = new AudioFormat( 44100, 16, 2, true, false );
		private boolean running;
		private long frames;

		/**
		 * The buffer size is ignored. The format is kept because write, timing and getBufferSize
		 * all use it.
		 */
		public void open( AudioFormat format, int bufferSize ) { this.format = format; open = true; }
		public void open( AudioFormat format ) { open( format, 0 ); }

		public int write( byte[] bytes, int offset, int length )
		{
			// Counts whole frames: at 4 bytes a frame, 4410 bytes make 1102 frames, and a leftover
			// partial frame is not counted.
			final int written = length / format.getFrameSize();
			frames += written;
			// At 44100 frames a second, 44100 frames sleep 1000 ms, so a player feeding the line
			// runs at real-time pace.
			try { Thread.sleep( written * 1000L / (long)format.getFrameRate() ); }
			catch ( InterruptedException e ) { }
			// Reports all the bytes as taken, including a partial frame.
			return length;
		}

		/**
		 * Returns at once, since each write has already waited out its playing time.
		 */
		public void drain() { }
		public void flush() { }
		public void start() { running = true; }
		public void stop() { running = false; }
		public boolean isRunning() { return running; }
		public boolean isActive() { return running; }
		public AudioFormat getFormat() { return format; }
		/**
		 * 4410 frames, a tenth of a second at 44100 Hz; 17640 bytes for 4-byte frames.
		 */
		public int getBufferSize() { return format.getFrameSize() * 4410; }
		/**
		 * Always the whole buffer, so a writer that checks available never waits.
		 */
		public int available() { return getBufferSize(); }
		public int getFramePosition() { return (int)frames; }
		public long getLongFramePosition() { return frames; }
		/**
		 * frames * 1000000 / rate: 44100 frames give 1000000 microseconds.
		 */
		public long getMicrosecondPosition() { return (long)( frames * 1000000L / format.getFrameRate() ); }
		public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	}
}
