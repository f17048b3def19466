/*
 * Shows a Swing window for running a directory backup through a BackupEngine and displays its live
 * progress. The constructor builds the form, fills the two directory fields from Config and starts
 * a one-second Swing timer whose ticks call updateGui. updateGui polls the engine for its state,
 * current file, byte and file counters and start time, and writes them into labels and a progress
 * bar. The button handlers validate input and call the engine. The next timer tick then sets which
 * buttons are enabled from the engine's running flag. The chooser buttons write a picked directory
 * into the text fields that the start handler reads.
 */
package ch.milatec.backup;

import ch.milatec.util.exception.ExceptionUtil;
import ch.milatec.util.logging.DocumentAppender;
import ch.milatec.util.logging.LogPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main window of the backup tool; it owns one BackupEngine for its whole lifetime and never
 * replaces it, so every run and every display update goes through the same engine instance.
 */
public class BackupView extends JFrame {
    
    /**
     * Logger named after the runtime class; the handlers and the timer listener report caught
     * exceptions here instead of letting them escape into the event dispatch thread.
     */
    private Log log = LogFactory.getLog(getClass());
    
    /**
     * Formats the four file counters with grouping separators, for example 12345 becomes "12,345"
     * in an English locale; the separator comes from the default locale because the pattern
     * constructor is used.
     */
    private final DecimalFormat FILE_COUNT_FORMAT = new DecimalFormat("#,##0");
    /**
     * Formats a megabyte value with two decimals and the unit text, for example 1.5 becomes "1.50
     * Mb"; callers must divide byte counts by BYTES_PER_MB first.
     */
    private final DecimalFormat MB_FORMAT = new DecimalFormat("#,##0.00 Mb");
    /**
     * Formats an elapsed duration in milliseconds as hours, minutes and seconds; the constructor
     * sets its time zone to UTC so the epoch-based Date maps zero milliseconds to 00:00:00 rather
     * than a local offset.
     */
    private final SimpleDateFormat ELAPSED_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    /**
     * Bytes per megabyte, 1048576, held as a double so that dividing a long byte count by it keeps
     * the fraction instead of truncating to whole megabytes.
     */
    private final double BYTES_PER_MB = 1024 * 1024;
    
    /**
     * Longest path string shown in the path label; longer paths are shortened by clipPath to
     * exactly this many characters.
     */
    private final int MAX_PATH_LENGTH = 100;
    /**
     * Reusable buffer for clipPath; it is cleared at the start of each use, so text from an
     * earlier path never carries into a later result.
     */
    private final StringBuilder pathBuilder = new StringBuilder(1000);
    
    /**
     * Engine that performs the copy and exposes the counters and state polled by updateGui.
     */
    private BackupEngine backupEngine;
    
    /**
     * Swing timer that drives the periodic display refresh; its listener runs on the event
     * dispatch thread, so updateGui may touch the components directly.
     */
    private Timer guiUpdateTimer;

    
    /**
     * Builds the window, loads the saved directories and starts the refresh timer; it must run on
     * the event dispatch thread, as main arranges.
     */
    public BackupView() {
        // Components must exist before any of the lines below set their text, so this call comes
        // first.
        initComponents();
        
        // Without UTC the formatter would add the local offset, so a zero duration could show as
        // 01:00:00 or similar instead of 00:00:00.
        ELAPSED_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        this.elapsedTimeLabel.setText("00:00:00");
        
        backupEngine = new BackupEngine();
        
        // These overwrite the default directory texts set inside initComponents, so the last saved
        // directories from Config are what the user sees.
        this.fromDirTextField.setText(Config.getFromDir());
        this.toDirTextField.setText(Config.getToDir());
        
        // Fires every 1000 ms; each tick refreshes all status fields from the engine.
        guiUpdateTimer = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Any exception from one refresh is only logged, so a failing tick does not reach
                // the event dispatch thread and the timer keeps firing.
                try {
                    updateGui();
                    
                } catch (Exception ex) {
                    log.error(ex);
                }
            }
        });
        // A zero initial delay makes the first refresh happen right after start, replacing the
        // placeholder texts set in initComponents without waiting a full second.
        guiUpdateTimer.setInitialDelay(0);
        guiUpdateTimer.start();
    }
    

    /**
     * Copies the engine's current figures into the status and statistics components; it only reads
     * from the engine and is called once per timer tick, so anything shown is at most about a
     * second old.
     */
    private void updateGui() {
        
        // Button availability is derived from the engine on every tick, so the both-disabled state
        // set by the start and cancel handlers lasts only until the next tick.
        this.startBackupButton.setEnabled(!this.backupEngine.isRunning());
        this.cancelBackupButton.setEnabled(this.backupEngine.isRunning());
            
        // The state text is whatever the engine's state object returns from toString.
        this.stateLabel.setText(this.backupEngine.getState().toString());
            
        File currentPath = this.backupEngine.getCurrentPath();
        // When the engine reports no current file, the label shows a single space rather than an
        // empty string; an empty text would give the label no text height.
        if (currentPath != null) {
            this.currentPathLabel.setText(clipPath(currentPath.getAbsolutePath()));
            
        } else {
            this.currentPathLabel.setText(" ");
        }
            
        // Size and copied bytes are read in two separate calls, so the pair may come from slightly
        // different moments of a running copy.
        long currentFileSize = this.backupEngine.getCurrentFileSize();
        long currentFileBytesCopied = this.backupEngine.getCurrentFileBytesCopied();
            
        // Percentage stays 0 for an empty file or when no file is being copied, which also avoids
        // dividing by zero. Example: 5242880 bytes copied of 20971520 gives 5242880 * 100 /
        // 20971520 = 25.
        int progress = 0;
        if (currentFileSize > 0L) {
            // The multiplication is done in long before the division so that large files do not
            // lose precision; the cast to int is fine because the result is normally between 0 and
            // 100.
            progress = (int)(currentFileBytesCopied * 100L / currentFileSize);
        }
        this.currentPathProgressBar.setValue(progress);
        
        // The text painted on the bar shows copied and total size in megabytes, for example "5.00
        // Mb / 20.00 Mb" for the figures traced above.
        this.currentPathProgressBar.setString(MB_FORMAT.format(currentFileBytesCopied / BYTES_PER_MB) + " / " + MB_FORMAT.format(currentFileSize / BYTES_PER_MB));
            
        // Elapsed time is only recomputed while a run is active, so after a run ends the label
        // keeps its last value until a new run starts.
        if (this.backupEngine.isRunning()) {
            // Time since the engine's start time in milliseconds, shown through the UTC formatter.
            // Example: 3725000 ms becomes 01:02:05. The HH field wraps after 24 hours.
            long elapsedMillis = System.currentTimeMillis() - this.backupEngine.getStartTime();
            this.elapsedTimeLabel.setText(ELAPSED_TIME_FORMAT.format(new Date(elapsedMillis)));
        }
            
        // The four file counters and four byte totals below are formatted independently each tick;
        // they are not summed here, the totals come straight from the engine.
        this.newFilesLabel.setText(FILE_COUNT_FORMAT.format(this.backupEngine.getNewFilesCount()));
        this.modifiedFilesLabel.setText(FILE_COUNT_FORMAT.format(this.backupEngine.getModifiedFilesCount()));
        this.notModifiedFilesLabel.setText(FILE_COUNT_FORMAT.format(this.backupEngine.getNotModifiedFilesCount()));
        this.totalFilesLabel.setText(FILE_COUNT_FORMAT.format(this.backupEngine.getTotalFilesCount()));
            
        // Byte totals are converted to megabytes before formatting, for example 1572864 bytes
        // shows as "1.50 Mb".
        this.newDataLabel.setText(MB_FORMAT.format(this.backupEngine.getNewDataBytes() / BYTES_PER_MB));
        this.modifiedDataLabel.setText(MB_FORMAT.format(this.backupEngine.getModifiedDataBytes() / BYTES_PER_MB));
        this.notModifiedDataLabel.setText(MB_FORMAT.format(this.backupEngine.getNotModifiedDataBytes() / BYTES_PER_MB));
        this.totalDataLabel.setText(MB_FORMAT.format(this.backupEngine.getTotalDataBytes() / BYTES_PER_MB));
    }
    

    /**
     * Shortens a path longer than MAX_PATH_LENGTH by replacing characters after the first 40 with
     * "...", keeping the start and the end of the path visible. Shorter or equal paths are
     * returned unchanged. Example: a 130-character path loses characters 40 through 72, which is
     * 33 characters, leaving 97. Adding the three dots gives exactly 100. The fixed start index 40
     * needs MAX_PATH_LENGTH to be at least 43 for the delete range to stay inside the text.
     */
    private String clipPath(String path) {
        if (path.length() > MAX_PATH_LENGTH) {
            pathBuilder.setLength(0);
            pathBuilder.append(path);

            // replace the middle of the path by "..." so the result is MAX_PATH_LENGTH long
            pathBuilder.delete(40, 40 + (path.length() - MAX_PATH_LENGTH + 3));
            pathBuilder.insert(40, "...");
            // The result is a new String, so later reuse of the builder does not change text
            // already handed to a label.
            return pathBuilder.toString();
            
        } else {
            return path;
        }
    }

    /**
     * Creates the form components and lays them out.
     */
    private void initComponents()
    {
        // Creates all components first; the panels below then configure them and place them with
        // GroupLayout. The texts set here are design-time placeholders, most of which the
        // constructor or the first timer tick replaces.
        contentPanel = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        fromDirTextField = new JTextField();
        toDirTextField = new JTextField();
        chooseFromDirButton = new JButton();
        chooseToDirButton = new JButton();
        jPanel7 = new JPanel();
        jLabel35 = new JLabel();
        jLabel37 = new JLabel();
        stateLabel = new JLabel();
        jLabel3 = new JLabel();
        elapsedTimeLabel = new JLabel();
        currentPathLabel = new JLabel();
        currentPathProgressBar = new JProgressBar();
        startBackupButton = new JButton();
        cancelBackupButton = new JButton();
        jPanel3 = new JPanel();
        newFilesLabel = new JLabel();
        modifiedFilesLabel = new JLabel();
        notModifiedFilesLabel = new JLabel();
        totalFilesLabel = new JLabel();
        newDataLabel = new JLabel();
        modifiedDataLabel = new JLabel();
        notModifiedDataLabel = new JLabel();
        totalDataLabel = new JLabel();
        jLabel8 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        jLabel9 = new JLabel();
        jLabel5 = new JLabel();
        logPanel1 = new LogPanel();
        
        // Closing the window exits the JVM, which also ends any backup still running in this
        // process.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Backup (c) 2006 - 2007, someone@mail.example");
        contentPanel.setBackground(new Color(255, 255, 255));
        jPanel2.setBackground(new Color(204, 255, 204));
        jPanel2.setBorder(BorderFactory.createTitledBorder("Backup..."));
        jLabel1.setText("From:");
        
        jLabel2.setText("To:");
        
        // Default source directory; the constructor replaces it with the value from Config right
        // after this method returns.
        fromDirTextField.setText("D:\\");
        
        // Default target directory, also replaced by the Config value in the constructor.
        toDirTextField.setText("\\\\192.168.0.10\\Backup");
        
        // The two "..." buttons open a directory chooser whose result goes into the matching text
        // field.
        chooseFromDirButton.setText("...");
        chooseFromDirButton.setPreferredSize(new Dimension(47, 19));
        chooseFromDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseFromDirButtonActionPerformed(evt);
            }
        }
        );
        
        chooseToDirButton.setText("...");
        chooseToDirButton.setPreferredSize(new Dimension(47, 19));
        chooseToDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseToDirButtonActionPerformed(evt);
            }
        }
        );
        
        // Directory panel: labels in one column, text fields in the next and chooser buttons last;
        // the two text fields share one parallel group so they get the same width.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(toDirTextField)
                    .add(fromDirTextField, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(chooseToDirButton, 0, 0, Short.MAX_VALUE)
                    .add(chooseFromDirButton, GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE))
                .addContainerGap(340, Short.MAX_VALUE))
        );
        // Vertically the From row comes first and the To row follows 6 pixels below; the To label
        // is placed on its own with a 29-pixel gap to sit beside the To field.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(chooseFromDirButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(fromDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel1)))
                        .add(6, 6, 6)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(toDirTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(chooseToDirButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(GroupLayout.LEADING, jPanel2Layout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(jLabel2)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Statistics panel: a grid with columns New, Modified, Not modified and Total and rows for
        // file counts and data size, filled by updateGui.
        jPanel3.setBackground(new Color(255, 255, 204));
        jPanel3.setBorder(BorderFactory.createTitledBorder("Statistics"));
        newFilesLabel.setBackground(new Color(198, 198, 124));
        newFilesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder texts in this panel only size the labels in the designer view; the first
        // timer tick overwrites them with formatted counts.
        newFilesLabel.setText("000'000");
        newFilesLabel.setOpaque(true);
        newFilesLabel.setPreferredSize(new Dimension(80, 14));
        modifiedFilesLabel.setBackground(new Color(198, 198, 124));
        modifiedFilesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        modifiedFilesLabel.setText("000'000");
        modifiedFilesLabel.setOpaque(true);
        modifiedFilesLabel.setPreferredSize(new Dimension(80, 14));
        notModifiedFilesLabel.setBackground(new Color(198, 198, 124));
        notModifiedFilesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        notModifiedFilesLabel.setText("000'000");
        notModifiedFilesLabel.setOpaque(true);
        notModifiedFilesLabel.setPreferredSize(new Dimension(80, 14));
        totalFilesLabel.setBackground(new Color(198, 198, 124));
        totalFilesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalFilesLabel.setText("000'000");
        totalFilesLabel.setOpaque(true);
        totalFilesLabel.setPreferredSize(new Dimension(80, 14));
        newDataLabel.setBackground(new Color(198, 198, 124));
        newDataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        newDataLabel.setText("00'000.00 MB");
        newDataLabel.setOpaque(true);
        newDataLabel.setPreferredSize(new Dimension(80, 14));
        modifiedDataLabel.setBackground(new Color(198, 198, 124));
        modifiedDataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        modifiedDataLabel.setText("00'000.00 MB");
        modifiedDataLabel.setOpaque(true);
        modifiedDataLabel.setPreferredSize(new Dimension(80, 14));
        notModifiedDataLabel.setBackground(new Color(198, 198, 124));
        notModifiedDataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        notModifiedDataLabel.setText("00'000.00 MB");
        notModifiedDataLabel.setOpaque(true);
        notModifiedDataLabel.setPreferredSize(new Dimension(80, 14));
        totalDataLabel.setBackground(new Color(198, 198, 124));
        totalDataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalDataLabel.setText("00'000.00 MB");
        totalDataLabel.setOpaque(true);
        totalDataLabel.setPreferredSize(new Dimension(80, 14));
        jLabel8.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("New");
        jLabel8.setPreferredSize(new Dimension(80, 14));
        jLabel17.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel17.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel17.setText("Modified");
        jLabel17.setPreferredSize(new Dimension(80, 14));
        jLabel18.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel18.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel18.setText("Not modified");
        jLabel18.setPreferredSize(new Dimension(80, 14));
        jLabel19.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel19.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel19.setText("Total");
        jLabel19.setPreferredSize(new Dimension(80, 14));
        jLabel9.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel9.setText("Files:");
        jLabel5.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabel5.setText("Data:");
        // Horizontally each column is a parallel group of its header and two value labels,
        // separated by fixed gaps.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel5)
                            .add(jLabel9))
                        .add(35, 35, 35)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(newDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(newFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(29, 29, 29)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(jLabel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(modifiedFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(modifiedDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(34, 34, 34)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(notModifiedFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(notModifiedDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(28, 28, 28)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(totalFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(totalDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel19, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(284, Short.MAX_VALUE))
        );
        // Links the width of all twelve header and value labels, so every column has the same
        // width whatever its current text.
        jPanel3Layout.linkSize(new Component[] {jLabel17, jLabel18, jLabel19, jLabel8, modifiedDataLabel, modifiedFilesLabel, newDataLabel, newFilesLabel, notModifiedDataLabel, notModifiedFilesLabel, totalDataLabel, totalFilesLabel}, GroupLayout.HORIZONTAL);

        // Vertically the row captions and the value columns are offset by 20 pixels to sit below
        // the header row.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jLabel9)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel19, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(totalFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(totalDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(notModifiedFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(notModifiedDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(modifiedFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(modifiedDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(newFilesLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(newDataLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Status panel showing the engine state, the current file's progress bar, the elapsed time
        // and the current path.
        jPanel7.setBackground(new Color(204, 204, 255));
        jPanel7.setBorder(BorderFactory.createTitledBorder("Status"));
        jLabel35.setText("Path:");
        jLabel37.setText("State:");
        stateLabel.setBackground(new Color(153, 153, 255));
        // Placeholder state and path texts; updateGui replaces them on its first tick.
        stateLabel.setText("COPYING");
        stateLabel.setOpaque(true);
        jLabel3.setText(" Elapsed Time: ");
        elapsedTimeLabel.setBackground(new Color(153, 153, 255));
        elapsedTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        elapsedTimeLabel.setText("00:00:00");
        elapsedTimeLabel.setOpaque(true);
        currentPathLabel.setBackground(new Color(153, 153, 255));
        currentPathLabel.setText("D:\\Wohnung\\Various\\Example.doc");
        currentPathLabel.setOpaque(true);
        currentPathProgressBar.setBackground(new Color(204, 204, 255));
        currentPathProgressBar.setPreferredSize(new Dimension(150, 14));
        // String painting is enabled so the bar shows the megabyte text set by updateGui instead
        // of a plain percentage.
        currentPathProgressBar.setString("0'000.00 / 0'000.00 MB");
        currentPathProgressBar.setStringPainted(true);
        // The top row holds state, progress bar, elapsed-time caption and value; the path label
        // spans the full width on the row below.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel37)
                    .add(jLabel35))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel7Layout.createSequentialGroup()
                        .add(stateLabel, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(currentPathProgressBar, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(elapsedTimeLabel, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                    .add(currentPathLabel, GroupLayout.DEFAULT_SIZE, 714, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel37)
                        .add(stateLabel)
                        .add(elapsedTimeLabel)
                        .add(jLabel3))
                    .add(currentPathProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel35)
                    .add(currentPathLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Start and Cancel buttons sit above all panels; Cancel starts disabled, and updateGui
        // keeps the pair in step with the engine afterwards.
        startBackupButton.setText("Start Backup");
        startBackupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startBackupButtonActionPerformed(evt);
            }
        }
        );
        
        cancelBackupButton.setText("Cancel Backup");
        cancelBackupButton.setEnabled(false);
        cancelBackupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBackupButtonActionPerformed(evt);
            }
        }
        );
        
        // Log panel at the bottom; the start handler clears its log document before each run.
        logPanel1.setBackground(new Color(255, 204, 204));
        logPanel1.setBorder(BorderFactory.createTitledBorder("Log"));
        // Root layout stacks the buttons, directory panel, status panel, statistics panel and log
        // panel from top to bottom; only the log panel grows vertically.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, logPanel1, GroupLayout.DEFAULT_SIZE, 782, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, contentPanelLayout.createSequentialGroup()
                        .add(startBackupButton)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cancelBackupButton))
                    .add(GroupLayout.LEADING, jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(startBackupButton)
                    .add(cancelBackupButton))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(logPanel1, GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Content panel fills the frame, and pack sizes the window to the layouts' preferred
        // sizes.
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
        
    }
    
    /**
     * Lets the user pick the source directory; a cancelled dialog leaves the text field as it was.
     * Errors are logged and shown in a dialog.
     */
    private void chooseFromDirButtonActionPerformed(ActionEvent evt)
    {
        try {
            JFileChooser chooser = new JFileChooser();
            // Restricting the chooser to directories means the returned file is a directory,
            // matching what the start handler checks.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                this.fromDirTextField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
            
        } catch (Exception e) {
            log.error(e);
            ExceptionUtil.showExceptionDialog(this, e);
        }
    }
    
    /**
     * Same as the source chooser, but writes into the target directory field.
     */
    private void chooseToDirButtonActionPerformed(ActionEvent evt)
    {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                this.toDirTextField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
            
        } catch (Exception e) {
            log.error(e);
            ExceptionUtil.showExceptionDialog(this, e);
        }
    }
    
    /**
     * Validates both directories, saves them to Config and asks the engine to start a run; on
     * invalid input it shows an error and returns without starting.
     */
    private void startBackupButtonActionPerformed(ActionEvent evt)
    {
        try {
            // The log view is emptied first, so it shows only the messages of the new run, even
            // when the run is then refused by validation below.
            DocumentAppender.clearDocument();
            
            // The text fields are read as typed; a relative entry is resolved against the working
            // directory by File.
            File fromDir = new File(this.fromDirTextField.getText());
            File toDir = new File(this.toDirTextField.getText());
            
            // A path that is missing or names a file is rejected before anything is saved or
            // started.
            if ((!fromDir.exists()) || (!fromDir.isDirectory())) {
                JOptionPane.showMessageDialog(this, "From: Invalid directory.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            if ((!toDir.exists()) || (!toDir.isDirectory())) {
                JOptionPane.showMessageDialog(this, "To: Invalid directory.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Only validated paths are persisted, so Config never stores a directory that failed
            // these checks.
            Config.saveFromDir(fromDir.getAbsolutePath());
            Config.saveToDir(toDir.getAbsolutePath());
            
            // Both buttons are disabled before the engine is started, so a second click cannot
            // start a parallel run; the next timer tick re-enables Cancel once the engine reports
            // it is running.
            this.startBackupButton.setEnabled(false);
            this.cancelBackupButton.setEnabled(false);
            this.cancelBackupButton.requestFocus();
            this.backupEngine.startBackup(fromDir, toDir);
            
        } catch (Exception e) {
            log.error(e);
            ExceptionUtil.showExceptionDialog(this, e);
        }
    }
    
    /**
     * Asks the engine to stop the current run; as with start, both buttons stay disabled until the
     * next tick reads the engine's running flag.
     */
    private void cancelBackupButtonActionPerformed(ActionEvent evt)
    {
        try {
            this.startBackupButton.setEnabled(false);
            this.cancelBackupButton.setEnabled(false);
            this.startBackupButton.requestFocus();
            this.backupEngine.cancelBackup();
            
        } catch (Exception e) {
            log.error(e);
            ExceptionUtil.showExceptionDialog(this, e);
        }
    }
    
    /**
     * Entry point; the window is created and shown on the event dispatch thread, which the
     * constructor and the Swing timer rely on.
     */
    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new BackupView().setVisible(true);
            }
        });
    }
    
    /**
     * Component fields assigned in initComponents; the ones read by updateGui and the handlers
     * must not be renamed without updating those methods.
     */
    private JButton cancelBackupButton;
    private JButton chooseFromDirButton;
    private JButton chooseToDirButton;
    private JPanel contentPanel;
    private JLabel currentPathLabel;
    private JProgressBar currentPathProgressBar;
    private JLabel elapsedTimeLabel;
    private JTextField fromDirTextField;
    private JLabel jLabel1;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel35;
    private JLabel jLabel37;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel7;
    private LogPanel logPanel1;
    private JLabel modifiedDataLabel;
    private JLabel modifiedFilesLabel;
    private JLabel newDataLabel;
    private JLabel newFilesLabel;
    private JLabel notModifiedDataLabel;
    private JLabel notModifiedFilesLabel;
    private JButton startBackupButton;
    private JLabel stateLabel;
    private JTextField toDirTextField;
    private JLabel totalDataLabel;
    private JLabel totalFilesLabel;
    
}
