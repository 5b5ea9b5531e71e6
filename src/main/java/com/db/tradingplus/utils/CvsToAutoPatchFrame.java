/*
 * Swing window that turns pasted CVS commit output into lines of file path and revision. Clipboard
 * text goes into the source pane, and every caret event reruns CvsToAutoPatchTransformer with the
 * root typed in the top field. Non-empty output fills the read-only result pane and, when the
 * checkbox is ticked, replaces the clipboard. prevText is shared between events so unchanged text
 * is not converted twice, and any error is shown as a stack trace in the result pane.
 */
package com.db.tradingplus.utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CvsToAutoPatchFrame extends JFrame {
    private JPanel contentPanel = new JPanel();
    private JLabel rootLabel = new JLabel();
    private JTextField rootField = new JTextField();
    private JEditorPane sourceField = new JEditorPane();
    private JEditorPane resultField = new JEditorPane();
    private JButton pasteButton = new JButton();
    private JCheckBox copyCheck = new JCheckBox();
    private String prevText;

    /**
     * The constructor pastes and converts straight away. With the checkbox on by default, the
     * clipboard already holds the result before the window shows, and main relies on this for its
     * exit mode.
     */
    public CvsToAutoPatchFrame(String cvsRoot){
        initComponents();
        rootField.setText(cvsRoot);

        pasteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });
        sourceField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                convert();
            }
        });

        pasteButton.requestFocus();
        paste();
        // This explicit convert covers a clipboard without text, when paste leaves the source pane
        // unchanged.
        convert();
        // Empty output means nothing recognizable was pasted, so a prompt is shown. The prompt
        // holds no file paths, so converting it leaves the result pane empty.
        if(resultField.getText().length() == 0){
            sourceField.setText("Please paste CVS logs here");
        }
    }

    /**
     * Builds four grid rows: root label and field; source pane across both columns; paste button
     * beside the checkbox; result pane. Both panes have vertical weight 1.0, so they share extra
     * height equally.
     */
    private void initComponents(){
        setTitle("cvs2patch");
        setIconImage(new ImageIcon("gear.png").getImage());
        setContentPane(contentPanel);

        GridBagLayout contentPanelLayout = new GridBagLayout();
        contentPanel.setLayout(contentPanelLayout);
        contentPanel.setAutoscrolls(true);


        rootLabel.setLabelFor(rootField);
        rootLabel.setText("CVS root: ");
        contentPanel.add(rootLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        contentPanel.add(rootField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        JScrollPane sourceScroll = new JScrollPane(sourceField);
        contentPanel.add(sourceScroll,new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        pasteButton.setText("Paste");
        contentPanel.add(pasteButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));

        copyCheck.setText("Copy the result to clipboard");
        copyCheck.setSelected(true);        
        contentPanel.add(copyCheck, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));

        JScrollPane resultScroll = new JScrollPane(resultField);
        resultField.setEditable(false);
        contentPanel.add(resultScroll, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        // Each pane prefers half the screen width and a quarter of its height, and pack sizes the
        // frame from these.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        sourceField.setPreferredSize(new Dimension(screenSize.width / 2, screenSize.height / 4));
        resultField.setPreferredSize(new Dimension(screenSize.width / 2, screenSize.height / 4));

        pack();

        // On a 3200 by 1200 screen the width used becomes 1600, so the frame is clamped to the
        // left half and centred on it.
        if (screenSize.width > 1600) { // dual monitor
            screenSize.width = screenSize.width / 2;
        }

        Dimension frameSize = getSize();
        frameSize.height = frameSize.height > screenSize.height ? screenSize.height : frameSize.height;
        frameSize.width = frameSize.width > screenSize.width ? screenSize.width : frameSize.width;

        setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
    }

    /**
     * Only string content is taken; any other clipboard content leaves the source pane as it is.
     * Any failure is shown as a stack trace in the result pane.
     */
    private void paste(){
        try{
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable clipData = clipboard.getContents(clipboard);

            if(clipData != null && clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String source = (String)clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor);
                sourceField.setText(source);
            }
        }catch(Throwable e){
            resultField.setText(getStackTrace(e));
        }
    }

    /**
     * Each call builds a fresh transformer from the root field, so an edited root takes effect on
     * the next caret event. An empty root makes the constructor throw, and its stack trace is
     * shown instead.
     */
    private void convert(){
        try{
            String source = sourceField.getText();
            // Caret events also fire on cursor moves without edits, so unchanged text is skipped.
            if(source.equals(prevText))
                return;
            prevText = source;

            CvsToAutoPatchTransformer transformer = new CvsToAutoPatchTransformer(rootField.getText());
            BufferedReader reader = new BufferedReader(new CharArrayReader(source.toCharArray()));

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(byteArrayOutputStream);
            transformer.transform(reader, writer);
            reader.close();
            // Closing the writer flushes its buffer into the byte stream before the bytes are
            // read. Both the writer and the String decoding use the platform default charset.
            writer.close();

            String result = new String(byteArrayOutputStream.toByteArray());
            // Empty output leaves both the result pane and the clipboard holding what they had
            // before.
            if(result.length() > 0){

                if(copyCheck.isSelected()){
                    StringSelection data = new StringSelection(result);
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
                }

                resultField.setText(result);
            }
        }catch(Throwable e){
            resultField.setText(getStackTrace(e));
        }
    }

    private static String getStackTrace(Throwable e){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);
        PrintStream printStream = new PrintStream(byteArrayOutputStream);
        e.printStackTrace(printStream);
        return byteArrayOutputStream.toString();
    }

    /**
     * The first argument overrides the default CVS root. A second argument of exit ends the
     * process after the constructor's paste, convert and clipboard copy, without showing the
     * window.
     */
    public static void main(String[] args){

        String cvsRoot = "/export/home/cvs/CVS/FX";
        if(args.length > 0)
            cvsRoot = args[0];

        CvsToAutoPatchFrame frame = new CvsToAutoPatchFrame(cvsRoot);
        frame.setDefaultCloseOperation(EXIT_ON_CLOSE);

        if(args.length > 1 && args[1].equals("exit"))
            System.exit(0);
        else
            frame.setVisible(true);
    }
}
